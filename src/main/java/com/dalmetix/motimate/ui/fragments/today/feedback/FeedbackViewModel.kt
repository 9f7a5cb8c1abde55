/*
 * Collects the feedback text, the network status and the picked attachments, and keeps a
 * submit-enabled flag in step with them. submit starts a CloudService upload chain that uploads
 * the attachment images first and then runs createFeedbackPostStep, which posts the feedback with
 * the uploaded URLs. Progress, success and failure are passed to the BaseViewModel progress
 * handler. uploadJob holds the running chain so that cancelSubmit can stop it, and it is cleared
 * on completion or cancel.
 */
package com.dalmetix.motimate.ui.fragments.today.feedback

import androidx.lifecycle.MutableLiveData
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.app.Feedback
import com.dalmetix.motimate.model.cloud.FileInfo
import com.dalmetix.motimate.networking.media.CloudService
import com.dalmetix.motimate.networking.media.steps.CloudUploadGenericStep
import com.dalmetix.motimate.view.control.MediaPickerView
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

class FeedbackViewModel(
    private val retrofitProvider: RetrofitProvider,
    private val accountService: AccountService,
    private val mobileFeatures: MobileFeatures,
    private val appInfo: AppInfo
) : BaseViewModel<Void>() {

    /**
     * Starts false, so submit stays disabled until the status is online and non-empty text has
     * both arrived.
     */
    val isSubmitEnabled = MutableLiveData(false)
    val uploadFilesResults = LiveEvent<List<FileInfo>>()

    private val api = retrofitProvider.apiProvider().appApi()
    private var uploadJob: CloudService.Cancellable? = null
    private var text: String = ""
    private var isOnline: Boolean = false
    private var media: List<Feedback.Media>? = null

    override suspend fun onLoad(data: (Void?) -> Unit, error: (Throwable) -> Unit) = Unit

    fun updateNetworkStatus(isOnline: Boolean) {
        this.isOnline = isOnline
        updateSubmitAllowedStatus()
    }

    fun updateText(text: String?) {
        // A null text is stored as an empty string, which keeps submit disabled.
        this.text = text ?: ""
        updateSubmitAllowedStatus()
    }

    /**
     * Replaces any earlier list on each call and leaves the submit flag unchanged.
     */
    fun updateAttachments(attachments: List<MediaPickerView.Media>) {
        media = attachments
            .map { media -> Feedback.Media(media.path).uri(media.uri) }
    }

    fun submit() {
        // Without a selected account that has an organization, submit returns silently and nothing
        // is uploaded.
        val organization = accountService.selectedAccount?.organization ?: return
        upload(R.string.feedbackSending, object : BaseViewModel.UploadHandler() {
            override fun onUploadStart(progressHandler: BaseViewModel.UploadHandler.ProgressHandler) {
                // The image uploads run first and their results feed the post step; the returned
                // handle is kept for cancelSubmit.
                uploadJob = CloudService(mobileFeatures, retrofitProvider, organization)
                    .builder(appContext)
                    .images(*createImagesSteps().toTypedArray())
                    .listener(createPostUploadListener(progressHandler))
                    .step(::createFeedbackPostStep)
                    .upload()
            }

            override fun onUploadCompleted(error: Throwable?) {
                uploadJob = null
            }
        })
    }

    fun cancelSubmit() {
        uploadJob?.cancel()
        uploadJob = null
    }

    private fun updateSubmitAllowedStatus() {
        // postValue lets this run from any thread; for example, online with text "" posts false.
        isSubmitEnabled.postValue(isOnline && text.isNotEmpty())
    }

    /**
     * Null or empty media gives an empty list of image steps.
     */
    private fun createImagesSteps() = media
        ?.takeIf { it.isNotEmpty() }
        ?.map { it.uri!! }
        ?: emptyList()

    // Runs after the media uploads: posts the feedback with the uploaded media URLs.
    private fun createFeedbackPostStep(results: CloudService.Results, callback: CloudUploadGenericStep.Callback) {
        onBackground {
            try {
                // Only the URLs of uploaded media files reach the feedback; the text is read at
                // post time, not at submit time.
                val media = results.mediaFiles.map { Feedback.Media.from(it.url) }
                val feedback = Feedback.from(text, media = media, info = appInfo)
                execute { api.postFeedback(Feedback.Wrapper(feedback)) }
                onMain { callback.onStepCompleted() }
            } catch (ex: Throwable) {
                // An error from the mapping or from the API call ends the step as failed, reported
                // on the main thread.
                onMain { callback.onStepFailed(ex) }
            }
        }
    }

    private fun createPostUploadListener(progressHandler: BaseViewModel.UploadHandler.ProgressHandler) =
        object : CloudService.Listener {
            override fun onUploadSuccess(results: CloudService.Results) {
                progressHandler.completed()
            }

            override fun onUploadProgress(step: Int, stepPercentage: Int, steps: Int, overallPercentage: Int) {
                // Only the overall percentage is forwarded; the per-step values are ignored.
                progressHandler.progressed(overallPercentage.toFloat())
            }

            override fun onUploadFailure(error: Throwable) {
                progressHandler.failed(error)
            }

            override fun onUploadMediaFailed(files: List<FileInfo>) {
                // Media files that failed are published separately to observers of
                // uploadFilesResults.
                uploadFilesResults.postValue(files)
            }
        }
}
