/*
 * Resolves a document reference (a document ID, a secure file or a plain URI) to a download URL,
 * fetches it with the system DownloadManager, then opens or shares the saved file. Callers fill a
 * shared Data object through `to { }` and the option setters, then dispatch; onDispatch asks for
 * storage permissions and hands off to downloadAndHandleDispatch. That picks a Downloader subclass
 * by API level, which checks the destination, shows a progress dialog, resolves the source URL off
 * the main thread and enqueues the request. A broadcast receiver waits for the matching
 * completion, reads the status and passes the final URI back to the open/share step.
 */
package com.dalmetix.motimate.ui.dispatch.generic

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.RetrofitConsumer
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.extensions.canEmail
import com.dalmetix.motimate.extensions.canOpen
import com.dalmetix.motimate.extensions.getFilenameAndExtension
import com.dalmetix.motimate.extensions.guessContentTypeFromName
import com.dalmetix.motimate.extensions.toSafeFilename
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.utils.Message
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.fragments.utils.ProgressDialog
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.execute
import com.dalmetix.motimate.utils.ignoringException
import com.dalmetix.motimate.utils.onBackground
import com.dalmetix.motimate.utils.ui.PermissionsRequester
import java.io.File

class DocumentDispatcher(fragment: Fragment) : FragmentDispatcher(fragment) {

    // Helpers
    
    data class Parameters(
        val fragment: Fragment,
        val context: Context,
    )

    /**
     * Holds the download steps that both API levels share; subclasses supply only the request
     * tweaks, the destination folder, the destination URI and the URI handed back on success.
     * Account and Retrofit dependencies arrive through the consumer interfaces when
     * DependencyInjector runs.
     */
    private abstract class Downloader(
        internal val data: Data,
    ) : AccountServiceConsumer, RetrofitConsumer {

        /**
         * Stays null until enqueue returns; the receiver matches broadcasts against it, and
         * cancelling sets it back to null so no later broadcast matches.
         */
        internal var downloadId: Long? = null
        internal var downloadManager: DownloadManager? = null

        private var localFileUri: Uri? = null

        private var progressDialog: ProgressDialog.Dialog? = null

        /**
         * Both come from the selected account; the token is only ever attached to URIs whose host
         * equals tokenHost.
         */
        private var authToken: String? = null
        private var tokenHost: String? = null

        private lateinit var retrofitProvider: RetrofitProvider

        override fun consumeAccountService(service: AccountService) {
            authToken = service.selectedAccount?.authToken
            // Keeps only the host part of the organization base URL, so it can be compared with a
            // link's host.
            tokenHost = service.selectedAccount?.organization?.baseUrl?.let { Uri.parse(it).host }
        }

        override fun consumeRetrofitProvider(provider: RetrofitProvider) {
            retrofitProvider = provider
        }

        abstract fun setupDownloadRequest(context: Context, request: DownloadManager.Request)
        abstract fun prepareDestinationFolder(context: Context): File?

        abstract fun prepareDestinationUri(context: Context, file: File): Uri
        abstract fun prepareDownloadUri(manager: DownloadManager, id: Long): Uri

        /**
         * Order matters: the destination check runs first and may end the call by handing an
         * existing file to completion, before any dialog is shown or request is made.
         */
        fun download(params: Parameters, completion: (Uri)->Unit) {
            val uri = prepareUriToDownloadTo(params.context, completion) ?: return
            localFileUri = uri
            downloadManager = params.context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

            presentProgressDialog(params.fragment)
            
            onBackground {
                val uriToDownload = prepareUriToDownloadFrom(params.fragment, params.context)

                // A null source means prepareUriToDownloadFrom has already dismissed the dialog
                // and shown the error.
                if (uriToDownload == null) {
                    return@onBackground
                }

                val request = DownloadManager.Request(uriToDownload).apply {
                    setupDownloadRequest(params.context, this)
                    
                    setAllowedOverMetered(true)
                    setAllowedOverRoaming(true)
                    setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    setMimeType(data.contentType)
                    // The public file name prefers readableName, falls back to name, and is passed
                    // through toSafeFilename.
                    setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, (data.readableName ?: data.name)?.toSafeFilename())
                }

                // The receiver is registered before enqueue, so it already exists when the
                // completion broadcast is sent.
                setupDownloadReceiver(params.fragment, params.context, completion)
                downloadId = downloadManager?.enqueue(request)
            }
        }

        private fun injectDependenciesIfNeeded() {
            // Injection is skipped once a token has been captured; without an account token it
            // runs again on every download.
            authToken?.let { return }

            DependencyInjector.inject(this)
        }

        /**
         * Picks the source in this order: a secure file when both its ID and parent type are set,
         * then the plain URI when there is no document ID, otherwise a URL from the documents API.
         * Any throwable, including a missing secure file name hitting `!!`, dismisses the dialog,
         * shows an error on the fragment's view and yields null.
         */
        private suspend fun prepareUriToDownloadFrom(fragment: Fragment, context: Context): Uri? = try {
            injectDependenciesIfNeeded()

            if (data.secureFileId != null && data.secureFileParentType != null) {
                val cloudApi = retrofitProvider.apiProvider().cloudApi()

                execute {
                    cloudApi.secureFileDownloadInfo(data.secureFileParentType!!.type, data.secureFileId!!, Uri.encode(data.secureFileName!!))
                }.let {
                    Uri.parse(it?.downloadUrl)
                }
            } else if (data.documentId == null) {
                // For example, a link on the organization's own host gets an access_token query
                // parameter; a link to any other host, or any link when no token was captured, is
                // returned unchanged.
                if (data.uri != null && authToken != null && data.uri?.host == tokenHost) {
                    data.uri?.buildUpon()?.appendQueryParameter("access_token", authToken)?.build()
                } else {
                    data.uri
                }
            } else {
                val documentsApi = retrofitProvider.apiProvider().documentsApi()
    
                execute {
                    documentsApi.documentUrl(data.documentId!!)
                }.let {
                    Uri.parse(it.downloadUrl)
                }
            }
        } catch (exception: Throwable) {
            dismissProgressDialog()

            Message.from(context, exception).parent(fragment.view).asError().present()

            null
        }

        private fun prepareUriToDownloadTo(context: Context, completion: (Uri)->Unit): Uri? {
            val downloadsPath = prepareDestinationFolder(context)
            val destinationName = data.readableName ?: data.name ?: ""

            // The target file sits in the subclass's folder, named from readableName or name.
            val filePath = File(downloadsPath, destinationName)
            val uri = prepareDestinationUri(context, filePath)
            
            if (filePath.exists()) {
                if (!filePath.delete()) {
                    // File exists and can't be removed.
                    // Hand the existing file to the caller
                    // and stop downloading.

                    completion(uri)
                    return null
                }
            }

            return uri
        }

        private fun presentDownloadError(fragment: Fragment, context: Context) {
            Message.from(context, R.string.downloadFaileErrorMessage).parent(fragment.view).asError().present()
        }

        /**
         * DownloadManager broadcasts completion for every download, so the receiver filters by
         * action and then by the stored ID.
         */
        private fun setupDownloadReceiver(fragment: Fragment, context: Context, completion: (Uri)->Unit) {
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(ctx: Context?, intent: Intent?) {
                    val action = intent?.action

                    if (action != DownloadManager.ACTION_DOWNLOAD_COMPLETE) {
                        return
                    }

                    // A missing extra reads as 0, and a null downloadId (after cancel) never
                    // equals a Long, so both cases are ignored.
                    if (intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) != downloadId) {
                        return
                    }

                    downloadId?.let { id -> 
                        ctx?.let { context ->
                            downloadManager?.let { manager ->
                                manager.query(DownloadManager.Query().setFilterById(id))?.use { cursor ->
                                    context.unregisterReceiver(this)

                                    dismissProgressDialog()

                                    // No row means the download is no longer known to the manager,
                                    // for example after it was removed.
                                    if (!cursor.moveToFirst()) {
                                        presentDownloadError(fragment, context)
                                        return@let
                                    }

                                    val column = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)

                                    if (column < 0) {
                                        presentDownloadError(fragment, context)
                                        return@let
                                    }

                                    // Only success and failure are acted on; any other status
                                    // leaves the dialog dismissed with neither completion nor
                                    // message.
                                    when (cursor.getInt(column)) {
                                        DownloadManager.STATUS_SUCCESSFUL -> {
                                            completion(prepareDownloadUri(manager, id))
                                        }
                                        DownloadManager.STATUS_FAILED -> {
                                            presentDownloadError(fragment, context)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)

            // From Android 13 a receiver flag is mandatory; exporting lets the system
            // DownloadManager's broadcast reach this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
            } else {
                context.registerReceiver(receiver, filter)
            }
        }

        private fun presentProgressDialog(fragment: Fragment) {
            val fragmentManager = fragment.childFragmentManager
            progressDialog = ProgressDialog.createIndeterminate(fragmentManager)
                .title(R.string.documents_download_in_progress)
                .onCancel {
                    downloadId?.let {
                        downloadManager?.remove(it)
                        downloadId = null
                    }
                }
                .show()
        }

        internal fun dismissProgressDialog() {
            progressDialog?.let {
                // Dismiss failures, such as a dialog already gone with its fragment, are swallowed
                // so cleanup never throws.
                ignoringException {
                    it.dismiss()
                }

                progressDialog = null
            }
        }
    }

    /**
     * Used from Android 10: saves under the app's own external Downloads folder and returns the
     * content URI DownloadManager reports for the finished download.
     */
    private class Downloader10Plus(data: Data) : Downloader(data) {

        override fun setupDownloadRequest(context: Context, request: DownloadManager.Request) {
            // No need to setup anything, use default configuration
        }

        override fun prepareDestinationFolder(context: Context): File? {
            return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        }

        override fun prepareDestinationUri(context: Context, file: File): Uri {
            return Uri.fromFile(file)
        }

        override fun prepareDownloadUri(manager: DownloadManager, id: Long): Uri {
            return manager.getUriForDownloadedFile(id)
        }

    }

    /**
     * Used before Android 10: scans the file into the media store, targets the public Downloads
     * folder and exposes it through FileProvider.
     */
    private class DownloaderPre10(data: Data) : Downloader(data) {

        /**
         * Set in prepareDestinationUri, which download always reaches through
         * prepareUriToDownloadTo before enqueueing, so prepareDownloadUri can read it on success.
         */
        private lateinit var destinationUri: Uri

        override fun setupDownloadRequest(context: Context, request: DownloadManager.Request) {
            request.allowScanningByMediaScanner()
        }

        override fun prepareDestinationFolder(context: Context): File? {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        }

        override fun prepareDestinationUri(context: Context, file: File): Uri {
            // The authority is the application package name followed by ".provider", which must
            // match a provider declared by the app.
            return FileProvider.getUriForFile(
                context,
                "${context.applicationContext.packageName}.provider",
                file
            ).also { destinationUri = it }
        }

        override fun prepareDownloadUri(manager: DownloadManager, id: Long): Uri {
            return destinationUri
        }

    }

    /**
     * Maps a secure file's parent type to the raw string the cloud API expects.
     */
    enum class SecureFileType(val type: String) {
        WALL_POST("Wall::Post");

        companion object {
            /**
             * Returns null both for a null input and for a string matching no entry.
             */
            fun from(raw: String?): SecureFileType? {
                if (raw == null) {
                    return null
                }
                return values().find { it.type == raw }
            }
        }
    }

    /**
     * One mutable instance per dispatcher, written by LinkBuilder and read by the downloader and
     * by the open/share step.
     */
    data class Data(
        var secureFileParentType: SecureFileType? = null,
        var secureFileId: Long? = null,
        var secureFileName: String? = null,

        var documentId: Long? = null,
        var uri: Uri? = null,
        var name: String? = null,
        var readableName: String? = null,
        var contentType: String? = null,
    )

    /**
     * Writes straight into the dispatcher's Data. Call order matters: uri() only fills fields that
     * are still null, so names set by document() or secureFile() survive a later uri() call.
     */
    class LinkBuilder(private val data: Data) {

        fun document(
            id: Long,
            name: String,
            type: String? = null,
        ): LinkBuilder {
            data.documentId = id
            data.name = name
            data.readableName = name
            data.contentType = type

            if (data.readableName.isNullOrEmpty()) {
                data.readableName = name
            }

            return this
        }

        fun secureFile(
            type: SecureFileType,
            id: Long,
            name: String,
            readableName: String? = null,
        ): LinkBuilder {

            // Sets name and readableName before calling url(name), so uri() keeps them and only
            // guesses the content type; this also fills data.uri, which satisfies the check in
            // onDispatch.
            data.secureFileParentType = type
            data.secureFileId = id
            data.secureFileName = name

            data.name = name
            data.readableName = readableName ?: name

            return this.url(name)
        }

        fun uri(uri: Uri): LinkBuilder {
            data.uri = uri

            // For a URI whose last segment is a file name with an extension, name and readableName
            // both become that file name and the content type is guessed from its extension.
            if (data.name == null) {
                data.name = uri.getFilenameAndExtension()
            }
            if (data.readableName == null) {
                data.readableName = data.name
            }
            if (data.contentType == null) {
                data.contentType = data.name.guessContentTypeFromName()
            }

            return this
        }

        fun url(url: String): LinkBuilder {
            return this.uri(Uri.parse(url))
        }
    }

    companion object {
        /**
         * One requester is shared by every DocumentDispatcher; register must bind it to a fragment
         * before any dispatch uses it, and unregister releases it.
         */
        private val permissionsRequester = PermissionsRequester()

        fun register(fragment: Fragment) {
            permissionsRequester.register(fragment)
        }

        fun unregister() {
            permissionsRequester.unregister()
        }
    }

    // Implementation

    private var onDownloadCallback: (()->Unit)? = null
    private var showMessage: Boolean = false

    /**
     * Filled through to(); the downloader receives this same instance.
     */
    private val data = Data()

    @StringRes
    private var permissionRationale: Int = R.string.permissionRationaleWallPostDocument
    private var allowOpen: Boolean = true
    private var allowShare: Boolean = true
    private var assignedPermissionsRequester: PermissionsRequester? = permissionsRequester

    fun to(builder: LinkBuilder.() -> Unit): DocumentDispatcher {
        builder(LinkBuilder(data))
        return this
    }

    fun permissionsRequester(requester: PermissionsRequester): DocumentDispatcher {
        assignedPermissionsRequester = requester
        return this
    }

    fun permissionRationale(@StringRes resId: Int): DocumentDispatcher {
        permissionRationale = resId
        return this
    }

    fun allowOpen(allow: Boolean = true): DocumentDispatcher {
        allowOpen = allow
        return this
    }

    fun allowShare(allow: Boolean = true): DocumentDispatcher {
        allowShare = allow
        return this
    }

    fun showMessage(show: Boolean = true): DocumentDispatcher {
        showMessage = show
        return this
    }

    /**
     * Turns off both open and share, so after a successful download only the callback and, if
     * enabled, the toast remain.
     */
    fun saveOnly(showMessage: Boolean = true): DocumentDispatcher {
        this.allowOpen(false)
        this.allowShare(false)
        this.showMessage(showMessage)

        return this
    }

    fun onDownloaded(callback: (()->Unit)?): DocumentDispatcher {
        onDownloadCallback = callback
        return this
    }

    // Dispatcher

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        // Throws IllegalArgumentException when the link has neither a document ID nor a URI; a
        // secure file passes because secureFile also sets the URI.
        require(data.documentId != null || data.uri != null)

        // With no context, such as a detached fragment, dispatching does nothing.
        fragment.context?.let { context ->
            val params = Parameters(fragment, context)

            assignedPermissionsRequester?.let { requester ->
                requester.request(PermissionsRequester.Request.CreateDocuments(context), object : PermissionsRequester.Listener {
                    override fun onPermissionsGranted(permissions: PermissionsRequester.Permissions) {
                        downloadAndHandleDispatch(params)
                    }

                    override fun onPermissionsPermanentlyDenied(permissions: PermissionsRequester.Permissions) {
                        // Points the user to app settings, using the configured rationale text.
                        permissions.showAlertAppSettings(permissionRationale.toString(context))
                    }

                    // A permission counts as required only while no other permission from the same
                    // request has been granted.
                    override fun isPermissionRequired(permissions: PermissionsRequester.Permissions, permission: String): Boolean {
                        return !permissions.isAtLeastOneOfOtherPermissionsGranted(permission)
                    }
                })
            } ?: downloadAndHandleDispatch(params)
        }
    }

    override fun parameterDescription(builder: (name: String, value: Any?) -> Unit) {
        super.parameterDescription(builder)

        builder("ID", data.documentId)
        builder("URL", data.uri)
        builder("SecureFileID", data.secureFileId)
        builder("SecureFileType", data.secureFileParentType)
        builder("SecureFileIdentifier", data.secureFileName)
    }

    private fun createDownloader(): Downloader = when {
        // Q is Android 10, the level where the app-specific folder and DownloadManager's own URI
        // are used.
        Build.VERSION.SDK_INT < Build.VERSION_CODES.Q -> DownloaderPre10(data)
        else -> Downloader10Plus(data)
    }

    private fun downloadAndHandleDispatch(params: Parameters) {
        createDownloader().download(params) { uri ->
            params.fragment.context?.let { context ->
                onDownloadCallback?.invoke()

                val canOpen = context.canOpen(uri)
                val canShare = context.canEmail(uri)

                // Branches are tried in order. Example: allowOpen true, canOpen false, canShare
                // true, allowShare true gives share. If neither is possible an error is shown; if
                // both options are off, nothing is opened.
                when {
                    !canOpen && !canShare -> {
                        Message.from(context, R.string.documentsCannotOpenError).parent(params.fragment.view).asError().present()
                    }
                    allowOpen && canOpen -> {
                        openDocument(params, uri)
                    }
                    allowShare -> {
                        shareDocument(params, uri)
                    }
                }

                // The toast appears whenever showMessage is set, even right after the error
                // message.
                if (showMessage) {
                    Toast.makeText(context, R.string.done, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    internal fun openDocument(params: Parameters, uri: Uri) {
        // Logs the source URI from Data rather than the downloaded local URI.
        Log.d(fragmentName) { "Opening ${data.uri}" }

        // Passes the guessed or given content type so an app that handles that type can be chosen.
        UriDispatcher(params.context).uri(uri).dataType(data.contentType).dispatch()
    }

    internal fun shareDocument(params: Parameters, uri: Uri) {
        Log.d(fragmentName) { "Sharing ${data.uri}" }

        // Same as openDocument but shown as a share sheet.
        UriDispatcher(params.context).uri(uri).dataType(data.contentType).asShareSheet(true).dispatch()
    }
}
