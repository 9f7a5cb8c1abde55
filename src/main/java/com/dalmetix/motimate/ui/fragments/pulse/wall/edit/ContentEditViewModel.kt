/*
 * Backs a text-editing screen. loadArguments turns navigation arguments into LiveData for the
 * title, the optional action label and the editor parameters. update recomputes whether saving is
 * allowed as the text changes. searchUsers runs a blocking user search for mentions. update reads
 * the parameters that loadArguments stores; before they exist, it treats the editor as plain text
 * with no original text.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.edit

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.google.gson.reflect.TypeToken
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.common.Mention
import com.dalmetix.motimate.model.common.TextBlocks
import com.dalmetix.motimate.model.pulse.WallUser
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import kotlinx.coroutines.runBlocking

class ContentEditViewModel(retrofitProvider: RetrofitProvider) : BaseViewModel<String>() {

    private val api = retrofitProvider.apiProvider().pulseApi()

    val title = MutableLiveData<StringResource>()
    val action = MutableLiveData<StringResource>()

    val editParameters = MutableLiveData<EditParameters>()

    val isSaveEnabled = MutableLiveData<Boolean>()

    override suspend fun onLoad(data: (String?) -> Unit, error: (Throwable) -> Unit) {
    }

    fun loadArguments(bundle: Bundle?) {
        bundle?.let {
            val args = ContentEditFragmentArgs.fromBundle(it)

            title.value = StringResource.String(args.title)

            // A negative searchIdentifier means none and becomes null. An empty or missing hint
            // falls back to the title, so hint "" with title "Post" gives the hint "Post".
            editParameters.value = EditParameters(
                text = args.content.orEmpty(),
                richText = JsonProvider.json.fromJson(args.richTextContent, object : TypeToken<TextBlocks>() {}.type),
                hint = StringResource.String(args.hint?.takeIf { hint -> hint.isNotEmpty() } ?: args.title),
                mentions = JsonProvider.json.fromJson(args.mentionsJson, object : TypeToken<List<Mention>>() {}.type),
                searchIdentifier = if (args.searchIdentifier >= 0) args.searchIdentifier else null,
                isMentionedEnabled = args.isMentionsEnabled,
                isRichTextEnabled = args.isRichTextEnabled,
                isAutoDismissEnabled = args.isAutoDismissEnabled
            )

            // The action LiveData is left untouched when the argument is null or empty.
            if (!args.action.isNullOrEmpty()) {
                action.value = StringResource.String(args.action)
            }

            // Rich-text editing starts with saving enabled, while plain text starts disabled until
            // the text changes.
            isSaveEnabled.value = args.isRichTextEnabled
        }
    }

    fun update(text: CharSequence?) {
        // Rich text only needs non-empty text. Plain text must also differ from the original, so
        // typing the original back disables saving again.
        isSaveEnabled.value = if (editParameters.value?.isRichTextEnabled == true) {
            !text.isNullOrEmpty()
        } else {
            !text.isNullOrEmpty() && text != editParameters.value?.text
        }
    }

    // Blocks the calling thread until the search finishes; returns null on failure.
    fun searchUsers(query: CharSequence, groupId: Long?): List<WallUser>? {
        return runBlocking {
            try {
                execute {
                    api.searchUserByName(query.toString(), groupId)
                }
            } catch (error: Throwable) {
                onError(error)
                null
            }
        }
    }

    /**
     * Snapshot of the editor's configuration, built once from the arguments in loadArguments.
     */
    data class EditParameters(
        val text: String,
        val richText: TextBlocks?,
        val hint: StringResource,
        val mentions: List<Mention>?,
        val searchIdentifier: Long?,
        val isMentionedEnabled: Boolean,
        val isRichTextEnabled: Boolean,
        val isAutoDismissEnabled: Boolean
    )
}
