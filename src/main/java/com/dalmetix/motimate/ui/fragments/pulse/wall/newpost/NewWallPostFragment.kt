package com.dalmetix.motimate.ui.fragments.pulse.wall.newpost

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.ui.fragments.base.dialog.wizard.BaseWizardPageFragment
import com.dalmetix.motimate.ui.fragments.base.dialog.wizard.WizardDialogFragment
import com.dalmetix.motimate.ui.fragments.pulse.wall.helpers.PostUpdateInfo
import com.dalmetix.motimate.ui.fragments.pulse.wall.newpost.content.NewWallPostContentPageFragment
import com.dalmetix.motimate.ui.fragments.pulse.wall.newpost.recipients.NewWallPostRecipientsPageFragment
import com.dalmetix.motimate.ui.fragments.pulse.wall.newpost.viewmodels.NewWallPostSharedViewModel
import com.dalmetix.motimate.ui.fragments.utils.ProgressDialog
import com.dalmetix.motimate.ui.fragments.utils.ProgressDialog.DeterminateHandler
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory
import com.dalmetix.motimate.viewmodels.viewmodel.DummyViewModel
import com.dalmetix.motimate.extensions.lifecycleActivity

/**
 * Wizard dialog fragment used to create a new Pulse wall post.
 *
 * Pages are:
 *  - [NewWallPostContentPageFragment]
 *  - [NewWallPostRecipientsPageFragment]
 *
 * @see NewWallPostSharedViewModel
 */
class NewWallPostFragment : WizardDialogFragment() {
    companion object {
        private const val TAG = "NewWallPostFragment"

        fun newInstance(): NewWallPostFragment {
            Log.v(TAG) { "Creating new instance" }
            return NewWallPostFragment()
        }
    }


    //region Private variables
    /** [NewWallPostSharedViewModel] local reference. */
    private lateinit var sharedViewModel: NewWallPostSharedViewModel

    /** [DeterminateHandler] to access the upload percentage progress dialog. */
    private val uploadDialogHandler: DeterminateHandler by lazy {
        // Lazy, so the handler is built on the first upload state change, using the view as it is
        // at that moment.
        createUploadDialogHandler()
    }
    //endregion


    // region Lifecycle callbacks
    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        builder.domain("Pulse new wall post")
    }

    override fun onCreateSharedViewModels() {
        super.onCreateSharedViewModels()

        val activity: FragmentActivity = lifecycleActivity ?: throw IllegalStateException("Fragment is detached")
        // The view model is scoped to the activity, so the wizard pages can obtain this same
        // instance. The factory runs only when the activity holds no instance yet.
        val model = ViewModelProvider(activity, BaseViewModelFactory(::createSharedViewModel))[NewWallPostSharedViewModel::class.java]

        // These observers are bound to viewLifecycleOwner, which throws if there is no view yet,
        // so this callback must run after the view is created. The observers stop with the view.
        observeUploadState(model)
        observePostUpdated(model)
        observePostUploaded(model)
        observePostUploadInfo(model)
        observeUploadFilesResults(model)

        model.loadArguments(arguments)

        // Assigned last, so the lateinit property is set only after observers and arguments are in
        // place. onFragmentReady, onWizardConfirmed and the cancel listener read it and would
        // throw if it were unset.
        sharedViewModel = model
    }

    override fun onFragmentReady(configuration: Fragments.Configuration<DummyViewModel>) {
        super.onFragmentReady(configuration)

        // Initialize the shared view model now the fragment is ready
        sharedViewModel.initializeSharedViewModel()
    }

    override fun onCreateWizardPagesProvider(): () -> List<BaseWizardPageFragment<*, *>> {
        // Each call of the provider builds fresh page instances. List order sets page indices, and
        // observeUploadFilesResults relies on the content page being index 0.
        return {
            listOf(
                NewWallPostContentPageFragment(),
                NewWallPostRecipientsPageFragment()
            )
        }
    }

    override fun onWizardConfirmed() {
        // Confirming the wizard only starts the upload. Progress, success and failure come back
        // through the observers below.
        sharedViewModel.postNewWallPost()
    }
    //endregion


    //region Creation callbacks
    /**
     * Creates a new [NewWallPostSharedViewModel].
     *
     * @return The created view model.
     *
     * @see onCreateSharedViewModels
     */
    private fun createSharedViewModel(): NewWallPostSharedViewModel {
        return NewWallPostSharedViewModel(
            retrofitProvider,
            accountService,
            mobileFeatures
        )
    }

    /**
     * Creates the [DeterminateHandler] for the upload percentage progress dialog.
     *
     * Cancelling the dialog calls [NewWallPostSharedViewModel.cancelPostNewWallPost].
     *
     * @return The created [DeterminateHandler].
     */
    private fun createUploadDialogHandler(): DeterminateHandler {
        return DeterminateHandler(childFragmentManager, view, object: ProgressDialog.HandlerListener {
                override fun onProgressDialogHandlerCancelled(identifier: Int?) {
                    Log.d(TAG) { "Cancelling new task upload" }

                    // Cancelling the progress dialog also stops the running post upload, not just
                    // the dialog.
                    sharedViewModel.cancelPostNewWallPost()
                }

                override fun onProgressDialogHandlerCompleted(identifier: Int?) {
                    // Do nothing
                }
            }
        )
    }
    //endregion


    //region ViewModel setup callbacks
    /**
     * Observes the [NewWallPostSharedViewModel.postUpdated] event, and calls [updateElements] when it fires.
     *
     * @param viewModel The [NewWallPostSharedViewModel].
     */
    private fun observePostUpdated(viewModel: NewWallPostSharedViewModel) {
        viewModel.postUpdated.observe(viewLifecycleOwner) {
            Log.d(TAG) { "Post updated" }

            updateElements()
        }
    }

    /**
     * Observes the [NewWallPostSharedViewModel.postUploaded] event, and calls [dismiss] when it fires.
     *
     * @param viewModel The [NewWallPostSharedViewModel].
     */
    private fun observePostUploaded(viewModel: NewWallPostSharedViewModel) {
        viewModel.postUploaded.observe(viewLifecycleOwner) {
            Log.d(TAG) { "Post uploaded" }

            // Dismisses the whole wizard, not only the current page.
            dismiss()
        }
    }

    /**
     * Observes when the [NewWallPostSharedViewModel.postUploadInfo] value gets changed, and logs it when it does.
     *
     * @param viewModel The [NewWallPostSharedViewModel].
     */
    private fun observePostUploadInfo(viewModel: NewWallPostSharedViewModel) {
        viewModel.postUploadInfo.observe(viewLifecycleOwner) { info ->
            val error = info.error
            // An error takes precedence over a post. If both are null, nothing is logged.
            if (error != null) {
                // Post failed
                Log.remote(this).warn("failed") {
                    throwable(error)
                }
            } else {
                val post = info.post
                if (post != null) {
                    // Post completed
                    Log.remote(this).debug("completed") {
                        PostUpdateInfo.logDataToBuilder(post, this)
                    }
                }
            }
        }
    }

    /**
     * Observes when the [NewWallPostSharedViewModel.uploadState] value gets changed, and passes that state to the [uploadDialogHandler].
     *
     * @param viewModel The [NewWallPostSharedViewModel].
     */
    private fun observeUploadState(viewModel: NewWallPostSharedViewModel) {
        viewModel.uploadState.observe(viewLifecycleOwner) { state ->
            Log.d(TAG) { "Upload state changed to $state" }

            uploadDialogHandler.handleState(state)
        }
    }

    /**
     * Sets up a listener to go back to the content page when a file(s) failed to upload.
     *
     * @param viewModel The [NewWallPostSharedViewModel].
     */
    private fun observeUploadFilesResults(viewModel: NewWallPostSharedViewModel) {
        // Any value emitted here counts as a failed file upload. The wizard jumps back to index 0,
        // the content page, so the user can edit the post.
        viewModel.uploadFilesResults.observe(viewLifecycleOwner) {
            Log.w(fragmentName) { "Post failed due to file upload failure(s), returning to content page" }

            // Go to content page
            currentPageIndex = 0
        }
    }
    //endregion
}
