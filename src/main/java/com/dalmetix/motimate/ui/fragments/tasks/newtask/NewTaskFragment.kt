/*
 * Runs a two-page wizard for composing a new task and posting it. Both pages and this fragment
 * work on a task held in an activity-scoped shared view model, and confirming the wizard asks that
 * model to post the task. The fragment observes the model's upload state, task updates and file
 * upload results. Upload state drives a determinate progress dialog, and when that dialog
 * completes the fragment signals the dispatcher's shared model and dismisses itself.
 */
package com.dalmetix.motimate.ui.fragments.tasks.newtask

import androidx.lifecycle.ViewModelProvider
import com.dalmetix.motimate.ui.dispatch.tasks.NewTaskDispatcher
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.ui.fragments.base.dialog.wizard.BaseWizardPageFragment
import com.dalmetix.motimate.ui.fragments.base.dialog.wizard.WizardDialogFragment
import com.dalmetix.motimate.ui.fragments.tasks.newtask.content.NewTaskContentPageFragment
import com.dalmetix.motimate.ui.fragments.tasks.newtask.recipients.NewTaskRecipientsPageFragment
import com.dalmetix.motimate.ui.fragments.tasks.newtask.viewmodels.NewTaskSharedViewModel
import com.dalmetix.motimate.ui.fragments.utils.ProgressDialog
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory
import com.dalmetix.motimate.viewmodels.viewmodel.DummyViewModel
import com.dalmetix.motimate.extensions.lifecycleActivity

class NewTaskFragment : WizardDialogFragment() {

    /**
     * Scoped to the activity, so anything fetching this class from the same activity gets this
     * instance and sees the newTaskCreated call.
     */
    private lateinit var parentSharedViewModel: NewTaskDispatcher.SharedViewModel
    /**
     * Also scoped to the activity, so it outlives this fragment's view and is shared with anything
     * fetching it from the same activity.
     */
    private lateinit var sharedViewModel: NewTaskSharedViewModel

    // Handles progress/state for post requests
    private val uploadDialogHandler by lazy { createUploadDialogHandler() }

    /**
     * Reports only sizes, never the task's content. It reads the lateinit sharedViewModel, so it
     * fails if it runs before onCreateSharedViewModels.
     */
    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        builder.domain("Create new task")
        builder.viewData {
            key("text_length", sharedViewModel.task.text.length)
            key("media_count", sharedViewModel.task.media.size)
            key("options_count", sharedViewModel.task.options.size)
            key("recipients_count", sharedViewModel.task.recipients.size)
        }
    }

    override fun onCreateSharedViewModels() {
        super.onCreateSharedViewModels()

        // Both view models are keyed to the activity rather than this fragment, so a detached
        // fragment cannot obtain them.
        val lifecycleActivity = lifecycleActivity ?: throw IllegalStateException("Fragment is detached")

        val parentFactory = BaseViewModelFactory { NewTaskDispatcher.SharedViewModel() }
        parentSharedViewModel = ViewModelProvider(lifecycleActivity, parentFactory)
            .get(NewTaskDispatcher.SharedViewModel::class.java)


        // Observers are attached before loadArguments, and they use viewLifecycleOwner, which
        // requires the view to exist when this runs.
        val factory = BaseViewModelFactory { NewTaskSharedViewModel(retrofitProvider, accountService, mobileFeatures) }
        sharedViewModel = ViewModelProvider(lifecycleActivity, factory)
            .get(NewTaskSharedViewModel::class.java)
            .also {
                observeUploadState(it)
                observeTaskUpdated(it)
                observeUploadFilesResults(it)

                // The arguments may be null and are passed unchanged.
                it.loadArguments(arguments)
            }


    }

    override fun onFragmentReady(configuration: Fragments.Configuration<DummyViewModel>) {
        super.onFragmentReady(configuration)
        sharedViewModel.initializeSharedViewModel()
    }

    /**
     * Order matters: index 0 must stay the content page, because observeUploadFilesResults returns
     * to index 0 after a failed file upload.
     */
    override fun onCreateWizardPagesProvider(): () -> List<BaseWizardPageFragment<*, *>> = {
        listOf(
                NewTaskContentPageFragment(),
                NewTaskRecipientsPageFragment())
    }

    /**
     * Only starts the post; its outcome arrives later through uploadState.
     */
    override fun onWizardConfirmed() {
        sharedViewModel.postNewTask()
    }

    private fun createUploadDialogHandler(): ProgressDialog.DeterminateHandler {
        return ProgressDialog.DeterminateHandler(
                childFragmentManager, view, object : ProgressDialog.HandlerListener {
                    // On completion the parent is notified and the whole wizard closes.
                    override fun onProgressDialogHandlerCompleted(identifier: Int?) {
                        Log.d(TAG) { "Task upload completed" }
                        parentSharedViewModel.newTaskCreated.postCall()
                        dismiss()
                    }

                    // Cancelling only asks the model to stop posting; the wizard stays open.
                    override fun onProgressDialogHandlerCancelled(identifier: Int?) {
                        Log.d(TAG) { "Cancelling new task upload" }
                        sharedViewModel.cancelPostNewTask()
                    }
                })
    }


    private fun observeTaskUpdated(sharedViewModel: NewTaskSharedViewModel) =
            sharedViewModel.taskUpdated.observe(viewLifecycleOwner) {
                Log.d(TAG) { "Task updated" }
                updateElements()
            }

    private fun observeUploadState(sharedViewModel: NewTaskSharedViewModel) =
            sharedViewModel.uploadState.observe(viewLifecycleOwner) { state ->
                Log.d(TAG) { "Upload state changed to $state" }

                // Every state goes to the dialog first. Only Completed and Error are also logged
                // remotely.
                uploadDialogHandler.handleState(state)

                if (state is BaseViewModel.UploadState.Completed) {
                    Log.remote(this).info("completed")
                } else if (state is BaseViewModel.UploadState.Error) {
                    Log.remote(this).warn("failed") { throwable(state.reason) }
                }
            }

    private fun observeUploadFilesResults(sharedViewModel: NewTaskSharedViewModel) =
            sharedViewModel.uploadFilesResults.observe(viewLifecycleOwner) {
                // Any emission, whatever its payload, sends the user back to the content page.
                Log.w(fragmentName) { "Post failed due to file upload failure(s), returning to content page" }
                // Set wizard page to the first page (the content page)
                currentPageIndex = 0
            }

    companion object {
        private const val TAG = "NewTaskFragment"

        /**
         * Sets no arguments, so loadArguments receives null unless the caller adds some.
         */
        fun newInstance(): NewTaskFragment {
            Log.v(TAG) { "Creating new instance" }
            return NewTaskFragment()
        }
    }
}
