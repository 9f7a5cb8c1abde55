/*
 * Base for dispatchers that hand a URI to other apps through a Context. Chainable setters fill in
 * the URI, intent action, MIME type, share-sheet mode and error text. onDispatch then either opens
 * a share chooser or starts an activity. The URI must be set before dispatch, or require fails and
 * Dispatcher.dispatch logs the failure instead of throwing it.
 */
package com.dalmetix.motimate.ui.dispatch.base

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes
import androidx.core.app.ShareCompat
import com.dalmetix.motimate.extensions.mimeType
import com.dalmetix.motimate.model.utils.Message
import com.dalmetix.motimate.utils.resource.StringResource

abstract class ContextDispatcher(val context: Context, private var errorMessage: StringResource? = null) : Dispatcher() {

    protected var uri: Uri? = null
    private var intentAction: String = Intent.ACTION_VIEW
    private var isShareSheet = false
    private var shareSheetTitle: CharSequence? = null
    private var isSharingStream = false
    private var dataType: String? = null

    override fun onDispatch() {
        val uri = this.uri
        // Copying the mutable field into a local lets the null check smart-cast it for both
        // branches.
        require(uri != null)
        if (isShareSheet)
            dispatchAsShareSheet(uri)
        else
            dispatchAsUri(uri)
    }

    override fun parameterDescription(builder: (String, Any?) -> Unit) {
        super.parameterDescription(builder)
        builder("URI", uri)
        builder("DataType", dataType)
        builder("IntentAction", intentAction)
    }

    open fun uri(uri: Uri) =
        apply { this.uri = uri }

    open fun action(action: String) =
        apply { this.intentAction = action }

    protected open fun onIntent(intent: Intent) {
        // Assigns the flags outright, so an override that skips super leaves the intent without
        // these flags.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_GRANT_READ_URI_PERMISSION
    }

    /**
     * Passing false also clears the title and stream mode, because all three are written together.
     */
    fun asShareSheet(value: Boolean, title: CharSequence? = null, isStream: Boolean = false) =
        apply {
            isShareSheet = value
            shareSheetTitle = title
            isSharingStream = isStream
        }

    fun asShareSheet(title: CharSequence? = null, isStream: Boolean = false) =
        asShareSheet(true, title, isStream)

    fun dataType(dataType: String?) =
        apply { this.dataType = dataType }

    protected fun errorMessage(@StringRes messageId: Int?) =
        apply { this.errorMessage = messageId?.let { StringResource.Resource(it) } }

    private fun dispatchAsShareSheet(uri: Uri) =
        ShareCompat.IntentBuilder(context)
            .setType(dataType ?: uri.mimeType(context))
            .apply {
                setChooserTitle(shareSheetTitle)
                // Stream mode shares the URI itself as content. Otherwise only its string form is
                // shared as text.
                if (isSharingStream)
                    setStream(uri)
                else
                    setText(uri.toString())
            }
            .startChooser()

    private fun dispatchAsUri(uri: Uri) {
        // setDataAndType is used because Intent's separate data and type setters each clear the
        // other. onIntent then runs on the finished intent.
        Intent(intentAction, uri)
            .apply { dataType?.let { type -> setDataAndType(uri, type) } }
            .also { intent -> onIntent(intent) }
            .also { intent ->
                try {
                    context.startActivity(intent)
                } catch (_: ActivityNotFoundException) {
                    // With no error message set, a missing handler activity is silently ignored.
                    // Other exceptions propagate to Dispatcher.dispatch, which logs them.
                    errorMessage?.let { message ->
                        Message.from(context, message)
                            .asError()
                            .present()
                    }
                }
            }
    }
}
