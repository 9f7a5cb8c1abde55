/*
 * Keeps one draft wall post that the screens of the new-post flow share, fills it from navigation
 * arguments and uploads it. loadArguments only stores the group id, text and attachment URIs;
 * initializeSharedViewModel then builds a fresh draft from them, so it has to run afterwards. The
 * setters change the draft and emit postUpdated. postNewWallPost sends the draft's images, videos
 * and documents through CloudService. An extra step then builds the final post from the upload
 * results and sends it to the API, reporting on postUploadInfo, while the listener reports
 * progress, failed files and the finished result on postUploaded.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.newpost.viewmodels

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.core.net.toUri
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.extensions.isScheme
import com.dalmetix.motimate.extensions.removeFileScheme
import com.dalmetix.motimate.extensions.toPathWithTempFile
import com.dalmetix.motimate.model.cloud.FileInfo
import com.dalmetix.motimate.model.common.Group
import com.dalmetix.motimate.model.common.MediaType
import com.dalmetix.motimate.model.common.TextBlocks
import com.dalmetix.motimate.model.pulse.NewWallPost
import com.dalmetix.motimate.model.pulse.WallPost
import com.dalmetix.motimate.model.pulse.WallUser
import com.dalmetix.motimate.networking.api.PulseApi
import com.dalmetix.motimate.networking.media.CloudService
import com.dalmetix.motimate.networking.media.steps.CloudUploadGenericStep
import com.dalmetix.motimate.ui.fragments.pulse.wall.newpost.NewWallPostFragmentArgs
import com.dalmetix.motimate.view.control.MediaPickerView.Media
import com.dalmetix.motimate.viewmodels.viewmodel.BaseSharedViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent
import java.io.File
import kotlinx.coroutines.runBlocking

class NewWallPostSharedViewModel(
    private val retrofit: RetrofitProvider,
    private val accountService: AccountService,
    private val mobileFeatures: MobileFeatures?
) : BaseSharedViewModel<NewWallPost>() {
    private var group: Group? = null
    private var mentionsCount: Int = 0
    var preSelectedGroupId: Long? = null; private set
    private var initialText: String = ""

    private var textBlocks: TextBlocks? = null
    private var initialAttachments: List<Uri>? = null
    /**
     * Holds the running upload so that cancelPostNewWallPost can cancel it; it is reset to null
     * when the upload completes.
     */
    private var uploadJob: CloudService.Cancellable? = null
    val postUpdated = LiveEvent<Void?>()
    val uploadFilesResults = LiveEvent<List<FileInfo>>()
    val postUploaded = LiveEvent<Result>()
	val postUploadInfo = LiveEvent<UploadInfo>()

    /**
     * Asks the provider on every access instead of keeping a cached instance.
     */
    private val api: PulseApi
        get() = retrofit.apiProvider().pulseApi()

    private var wallPost = NewWallPost()

    /**
     * Drops every earlier edit. The stored attachment URIs go through setAttachments, which splits
     * them into media and documents.
     */
    fun initializeSharedViewModel() {
        wallPost = NewWallPost().apply { text = initialText }
        initialAttachments?.run {
            setAttachments(appContext, map { Media.from(appContext, it) })
        }
    }

    /**
     * Returns null for null or empty strings, and also when parsing throws.
     */
    private fun loadArgumentsUri(uriStr: String?): Uri? {
        return try {
            uriStr?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }
        } catch (t: Throwable) {
            null
        }
    }

    fun loadArguments(bundle: Bundle?) {
        bundle?.let { arguments ->
            NewWallPostFragmentArgs.fromBundle(arguments).apply {
                preSelectedGroupId = groupId
                this@NewWallPostSharedViewModel.initialText = text
                // mapNotNull drops attachments that were empty or failed to parse.
                this@NewWallPostSharedViewModel.initialAttachments = attachments?.mapNotNull { loadArgumentsUri(it) }
            }
        }
    }

    /**
     * runBlocking blocks the calling thread until the search returns. Any failure goes to onError
     * and gives null.
     */
    fun searchUsers(query: CharSequence, groupId: Long?): List<WallUser>? =
        runBlocking {
            try {
                return@runBlocking execute {
                    api.searchUserByName(query.toString(), groupId)
                }
            } catch (t: Throwable) {
                onError(t)
                return@runBlocking null
            }
        }

    fun postNewWallPost() {
        // Without a selected account that has an organization, nothing is uploaded and no event is
        // emitted.
        accountService.selectedAccount?.organization?.let {
            upload(R.string.titleUploading, object: BaseViewModel.UploadHandler() {
                override fun onUploadStart(progressHandler: BaseViewModel.UploadHandler.ProgressHandler) {
                    // Items of type IMAGE and VIDEO are uploaded; GIF items are not sent and are
                    // added back later in createPostWallPostHandler.
                    uploadJob = CloudService(mobileFeatures, retrofit, it).builder(appContext)
                        .images(*wallPost.media.filter { it.type == MediaType.IMAGE }.map { it.uri!! }.toTypedArray())
                        .videos(*wallPost.media.filter { it.type == MediaType.VIDEO }.map { it.uri!! }.toTypedArray())
                        .documents(*wallPost.secureFiles.map { it.uri!! }.toTypedArray())
                        .step(step = ::createPostWallPostHandler)
                        .listener(createPostUploadListener(progressHandler))
                        .upload()
                }

                override fun onUploadCompleted(error: Throwable?) {
                    uploadJob = null
                }
            })
        }
    }

	fun cancelPostNewWallPost() {
		uploadJob?.cancel()
		uploadJob = null
	}

    /**
     * Registered as an extra CloudService step that runs after the files are uploaded, and must
     * report back through the callback.
     */
    private fun createPostWallPostHandler(
        results: CloudService.Results,
        callback: CloudUploadGenericStep.Callback
    ) {
        onBackground {
            try {
                // Keeps only secure files that have a url. The display name comes from the upload
                // results and the last name from the url's last path segment, e.g.
                // "/tmp/report.pdf" gives "report.pdf".
                val secureFiles = wallPost.secureFiles
                    .mapNotNull {
                        it.url?.let { url ->
                            val documentInfo = results.documentInfo(it.uri)!!
                            NewWallPost.SecureFile(url, documentInfo.filename, File(url).name).uri(it.uri)
                        }
                    }

                val post = wallPost.copy()
                // GIFs are picked out before the media list is cleared, because they were never
                // uploaded and must be kept with their url, animated url and size.
                val animatedMedia = post.media.filter { it.type == MediaType.GIF }.toList()
                post.formattedText = textBlocks
                post.media.clear()
                // Uploaded media are added by their cloud url, which also serves as their uri.
                post.media.addAll(results.mediaFiles.map { NewWallPost.Media(it.url.toString()).uri(it.url.toString().toUri()) })
                post.media.addAll(animatedMedia.map {
                    NewWallPost.Media(it.url, it.animatedUrl, it.width, it.height)
                        .uri(it.uri)
                })
                post.secureFiles.clear()
                post.secureFiles.addAll(secureFiles)
                val uploadedWallPost = execute { api.postNewPost(post) }
                // Success and failure are both posted before the callback runs on the main thread,
                // so CloudService either finishes or fails the upload.
                postUploadInfo.postValue(UploadInfo(uploadedWallPost))
                onMain { callback.onStepCompleted() }
            } catch (t: Throwable) {
                postUploadInfo.postValue(UploadInfo(error = t))
                onMain { callback.onStepFailed(t) }
            }
        }
    }

    private fun createPostUploadListener(progressHandler: BaseViewModel.UploadHandler.ProgressHandler): CloudService.Listener = object : CloudService.Listener {
        override fun onUploadProgress(
            step: Int,
            stepPercentage: Int,
            steps: Int,
            overallPercentage: Int
        ) {
            // Only the overall percentage is passed on; the per-step values are ignored.
            progressHandler.progressed(overallPercentage.toFloat())
        }

        override fun onUploadMediaFailed(files: List<FileInfo>) {
            uploadFilesResults.postValue(files)
        }

        override fun onUploadSuccess(results: CloudService.Results) {
            progressHandler.completed()
            // Sends the draft and the group and mentions count recorded by setGroup and setText.
            postUploaded.postValue(Result(group, wallPost, mentionsCount))
        }

        override fun onUploadFailure(error: Throwable) {
            progressHandler.failed(error)
        }
    }

    fun notifyDataChanged() {
        postUpdated.postCall()
    }

    fun hasContent(): Boolean {
        return wallPost.hasContent
    }
    
    fun hasData(): Boolean {
        // True when the draft has text content, media or documents.
        return wallPost.hasContent || wallPost.hasMedia || wallPost.hasDocuments || wallPost.hasContent
    }

    fun hasRecipients(): Boolean {
        return wallPost.hasRecipients
    }

    fun text(): String? {
        return wallPost.text
    }

    /**
     * Media uris come first, then document uris, with nulls removed.
     */
    fun attachments(): List<Uri> =
        (wallPost.media.map { it.uri } + wallPost.secureFiles.map { it.uri }).filterNotNull()

    fun setText(text: String, mentionsCount: Int) {
        wallPost.text = text
        // Only stored here; it is passed on in Result after a successful upload.
        this.mentionsCount = mentionsCount
        notifyDataChanged()
    }

    /**
     * Not put into the draft here; the upload step copies it into formattedText. No update event
     * is emitted.
     */
    fun setTextBlocks(blocks: TextBlocks?) {
        this.textBlocks = blocks
    }

    fun setAttachments(context: Context, attachments: List<Media>) {
        // Entries with a non-null type become media and the rest become documents. Each list
        // replaces the earlier contents.
        attachments.map(::newPostMedia).partition { it.type != null }
            .also {
                setMedia(it.first)
                setDocuments(context, it.second)
            }
        notifyDataChanged()
    }

    private fun setMedia(media: List<NewWallPost.Media>) {
        wallPost.media.run {
            clear()
            addAll(media)
        }
    }

    /**
     * File uris lose their scheme. Any other uri is copied to a temp file and turned into a
     * path-only uri, with an empty path if the copy gives no result.
     */
    private fun setDocumentUri(context: Context, uri: Uri?): Uri? = when {
        uri == null -> null
        uri.isScheme("file") -> uri.removeFileScheme()
        else -> {
            val result = uri.toPathWithTempFile(context)
            Uri.Builder().path(result?.path ?: "").build()
        }
    }

    private fun setDocuments(context: Context, documents: List<NewWallPost.Media>) {
        wallPost.secureFiles.run {
            clear()
            addAll(documents.map { NewWallPost.SecureFile(it.url).uri(setDocumentUri(context, it.uri)) })
        }
    }

    fun setGroup(group: Group) {
        wallPost.groupId = group.id
        this.group = group
        notifyDataChanged()
    }

    /**
     * For a GIF, preview becomes the url and path the animated url, with dims[0] and dims[1] as
     * width and height; any other pick keeps only its path.
     */
    private fun newPostMedia(it: Media): NewWallPost.Media = it.gifExtras?.gif?.run {
        NewWallPost.Media(preview, it.path, dims[0], dims[1]).uri(it.uri)
    } ?: NewWallPost.Media(it.path).uri(it.uri)


    data class Result(val group: Group?, val post: NewWallPost, val mentionsCount: Int)
	/**
	 * Built with either the posted WallPost or the error, never with both.
	 */
	data class UploadInfo(val post: WallPost? = null, val error: Throwable? = null)
}
