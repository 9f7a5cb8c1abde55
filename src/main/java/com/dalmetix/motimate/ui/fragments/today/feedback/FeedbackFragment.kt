package com.dalmetix.motimate.ui.fragments.today.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.AppInfoConsumer
import com.dalmetix.motimate.databinding.FragmentFeedbackBinding
import com.dalmetix.motimate.extensions.addOnTextChangedListener
import com.dalmetix.motimate.extensions.hideSoftKeyboard
import com.dalmetix.motimate.extensions.showSoftKeyboard
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.ui.fragments.base.dialog.BaseDialogFragment
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionEditText
import com.dalmetix.motimate.ui.fragments.utils.ProgressDialog
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.utils.ignoringException
import com.dalmetix.motimate.utils.onMainAfterLoad
import com.dalmetix.motimate.view.buildingblock.ModalFooterView
import com.dalmetix.motimate.view.buildingblock.ModalHeaderEditorView
import com.dalmetix.motimate.view.control.MediaPickerView
import com.dalmetix.motimate.view.control.editorcontentview.EditorContentView

/**
 * Allows the user to submit feedback. They can add text,
 * and any attached media such as photos.
 *
 */
class FeedbackFragment : BaseDialogFragment<FeedbackViewModel, FragmentFeedbackBinding>(
    BaseDialogFragment.DialogSize.FILL_WIDTH_FILL_HEIGHT
), AppInfoConsumer {

    /**
     * These getters return null when there is no binding, so calls through them are skipped after
     * the view is gone.
     */
    private val mainLayout: ConstraintLayout? get() = binding?.root

    private val headerView: ModalHeaderEditorView? get() = binding?.headerView

    private val footerView: ModalFooterView? get() = binding?.footerView

    /**
     * Created on the first upload state emission. It captures `view` as it is at that moment.
     */
    private val uploadDialogHandler by lazy { createUploadDialogHandler() }

    /**
     * A launcher for getting photos from a media picker.
     */
    lateinit var mediaPickerLauncher: MediaPickerView.Launcher

    private lateinit var appInfo: AppInfo

    override fun consumeAppInfo(info: AppInfo) {
        this.appInfo = info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Assigned in onCreate so that it is set before onBindView's footer setup reads it through
        // setLauncher. The lateinit would throw otherwise.
        mediaPickerLauncher = ModalFooterView.register(this)

    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentFeedbackBinding {
        val binding = FragmentFeedbackBinding.inflate(inflater, container, false)

        binding.headerView.setupAsHeaderView()
        binding.footerView.setupAsFooterView()
        binding.editorContentView.setupAsEditorContentView()

        return binding

    }

    /**
     * appInfo is lateinit, so consumeAppInfo must run before this, or reading it throws
     * UninitializedPropertyAccessException.
     */
    override fun onCreateViewModel(): FeedbackViewModel = FeedbackViewModel(retrofitProvider, accountService, mobileFeatures, appInfo)

    override fun onConfigureViewModel(viewModel: FeedbackViewModel) {

        viewModel.observeSubmitEnabled()
        viewModel.observeUploadState()
        viewModel.observeUploadFilesResults()
        // Seeds the view model with the last known network status, so it has a value before any
        // change is reported.
        viewModel.updateNetworkStatus(NetworkStatusObserver.lastNetworkStatus.isOnline)

    }

    override fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) {
        super.onNetworkStatusChanged(status)
        // Any exception from updating the view model is swallowed, so a status change cannot crash
        // the fragment.
        ignoringException {
            viewModel.updateNetworkStatus(status.isOnline)
        }
    }

    override fun onDestroyView() {
        // The footer is unbound before the base class tears the view down.
        footerView?.unbind()
        super.onDestroyView()
    }

    override fun onCloseDialog(confirm: (Boolean) -> Unit) {
        checkIfDismissAllowed(confirm)
    }

    /**
     * Creates a handler for the progress dialog that we show while the feedback
     * is being submitted. The handler lets us update the progress dialog
     * as upload progresses and react when the upload completes, fails or is cancelled.
     */
    private fun createUploadDialogHandler() = ProgressDialog.DeterminateHandler(
        childFragmentManager,
        view, object : ProgressDialog.HandlerListener {
            override fun onProgressDialogHandlerCancelled(identifier: Int?) {
                Log.d(fragmentName) { "Cancelling new task upload" }

                viewModel.cancelSubmit()

            }

            override fun onProgressDialogHandlerCompleted(identifier: Int?) {
                Log.remote(this@FeedbackFragment).info("completed")
                // The toast is skipped if the fragment is detached; dismissal still happens.
                context?.let { Toast.makeText(it, R.string.feedbackConfirmationMessage, Toast.LENGTH_LONG).show() }
                dismiss()
            }

            override fun onProgressDialogHandlerFailed(identifier: Int?, reason: Throwable): Boolean {
                Log.remote(this@FeedbackFragment).warn("failed") { throwable(reason) }
                // Only logs remotely; the result comes from the listener's default handling.
                return super.onProgressDialogHandlerFailed(identifier, reason)
            }

        })

    /**
     * Configures the custom modal header view
     */
    private fun ModalHeaderEditorView.setupAsHeaderView() = apply {

        // Setup header view
        setOnCancelClickListener {

            Log.i(fragmentName) { "Closing" }

            // The keyboard is hidden before a possible data-loss confirmation dialog appears.
            mainLayout?.hideSoftKeyboard()

            checkIfDismissAllowed {
                if (it) {
                    dismiss()
                }
            }

        }

        setOnActionClickListener {

            Log.i(fragmentName) { "Submitting feedback" }

            // Attempt to submit
            viewModel.submit()

        }

    }

    /**
     * Configures the custom footer view that has a media picker for photos.
     */
    private fun ModalFooterView.setupAsFooterView() = apply {
        bind {
            enableHideKeyboard(this@FeedbackFragment)
            mediaPickerView {
                launcher = mediaPickerLauncher
                types {

                    // Only photos can be attached
                    photos = true

                }
            }

            // When the user picks/un-picks media, notify the view model
            setOnMediaPickerSelectionChanged { viewModel.updateAttachments(it) }
        }
    }

    /**
     * Configures the custom view that contains the mention edit text.
     */
    private fun EditorContentView.setupAsEditorContentView() = apply {
        bind {
            fragment = this@FeedbackFragment

            mentionEditTextConfigurator {
                setupAsTextInput()
            }
        }
    }

    /**
     * Setup the content text.
     */
    fun MentionEditText.setupAsTextInput() {

        // Focus on the text edit view
        onMainAfterLoad { showSoftKeyboard() }
        // Only the top padding is replaced, with the dialog's horizontal margin; the other sides
        // are kept.
        setPadding(
            paddingLeft,
            R.dimen.dialog_margins_horizontal.toDimension(context).toInt(),
            paddingRight,
            paddingBottom
        )
        isMentionsEnabled = false

        // The hint is set only when an account with an organization is selected; otherwise the
        // layout's hint stays.
        accountService.selectedAccount?.organization?.let { organization ->
            setHint(R.string.give_feedback.toString(context, organization.name))
        }
        // Every text change is forwarded, and the view model derives submit enablement from it.
        addOnTextChangedListener { viewModel.updateText(it) }

    }

    /**
     * Observes when the user have changed the text enough for the submit button to be enabled.
     */
    private fun FeedbackViewModel.observeSubmitEnabled() {
        // Tied to viewLifecycleOwner, so the observer is removed with the view and registered
        // again on each view creation.
        isSubmitEnabled.observe(viewLifecycleOwner) {
            Log.d(fragmentName) { "Submit enabled changed to $it" }
            headerView?.enableActionButton(it)
        }
    }

    /**
     * Observe the state of the upload, then show a dialog with the upload progress.
     */
    private fun FeedbackViewModel.observeUploadState() {
        uploadState.observe(viewLifecycleOwner) { newState ->
            Log.d(fragmentName) { "Upload state changed to $newState" }
            uploadDialogHandler.handleState(newState)
        }
    }

    /**
     * When we have results from uploading related files, attach them so the user can
     * see any errors.
     */
    private fun FeedbackViewModel.observeUploadFilesResults() {
        // Every emission is treated as a failed post; the results go to the media picker so it can
        // show per-file errors.
        uploadFilesResults.observe(viewLifecycleOwner) { results ->
            Log.w(fragmentName) { "Post failed due to file upload failure(s)" }

            // Pass the results to the footer view. This allows the media picker
            // to show the results to the user.
            footerView?.bind { uploadResults(results) }

        }
    }

    /**
     * Check if we are allowed to dismiss the dialog.
     */
    private fun checkIfDismissAllowed(confirm: (Boolean) -> Unit) {

        var discard = false
        // Discard without asking only when submit is explicitly disabled. A null value (nothing
        // emitted yet) still shows the confirmation dialog.
        if (viewModel.isSubmitEnabled.value == false) discard = true

        if (discard) {
            confirm(true)
        } else {
            // With no context, the dialog cannot be shown, so dismissal is confirmed. "Discard"
            // confirms true and "Cancel" confirms false.
            context?.let {
                AlertDialog.Builder(it)
                    .setCancelable(true)
                    .setMessage(R.string.dialogDataLossConfirmationMessage)
                    .setNegativeButton(R.string.discard) { _, _ -> confirm(true) }
                    .setPositiveButton(R.string.cancel) { _, _ -> confirm(false) }
                    .show()
            } ?: confirm(true)
        }
    }

}
