/*
 * Child page fragment that shows inbox tasks in a generic recycler layout and reacts to events
 * from its view model. It creates TasksInboxPageViewModel with a lambda that supplies the
 * fragment's recycler view model on demand. It then observes three events: it logs load
 * completion, dispatches a selected task to the task screen and dispatches the empty-view action
 * to training.
 */
package com.dalmetix.motimate.ui.fragments.tasks.inbox

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dalmetix.motimate.databinding.FragmentGenericRecyclerBinding
import com.dalmetix.motimate.ui.dispatch.TrainingDispatcher
import com.dalmetix.motimate.ui.dispatch.tasks.InboxTaskDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel

class TasksInboxPageFragment :
    BaseApplicationFragment<TasksInboxPageViewModel, FragmentGenericRecyclerBinding>(
        mode = BaseFragment.Mode.CHILD
    ) {

    companion object {
        fun newInstance() = TasksInboxPageFragment()
    }

    /**
     * The domain is always set, but the view data keys are added only once tasks is non-null.
     */
    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        builder.domain("Tasks inbox")

        viewModel.tasks?.let { _ ->
            builder.viewData {
                key("inbox_read_count", viewModel.tasks?.size)
                key("inbox_open_count", viewModel.openTasks?.size)
            }
        }
    }

    override fun onBindView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentGenericRecyclerBinding {
        return FragmentGenericRecyclerBinding.inflate(inflater, container, false)
    }

    override fun onCreateViewModel(): TasksInboxPageViewModel {
        // The lambda defers the `!!` until the view model calls it, so it must not be invoked
        // before the recycler view model exists or it throws.
        return TasksInboxPageViewModel(retrofitProvider) { recyclerViewModel!! }
    }

    override fun onConfigureViewModel(viewModel: TasksInboxPageViewModel) {
        // Each observer is bound to viewLifecycleOwner, so events stop when the fragment's view is
        // destroyed.
        observeLoadCompleted(viewModel)
        observeTaskSelection(viewModel)
        observeEmptyViewAction(viewModel)
    }

    private fun observeLoadCompleted(loadCompletedViewModel: TasksInboxPageViewModel) {
        loadCompletedViewModel.loadCompleted.observe(viewLifecycleOwner) {
            Log.remote(this).debug(message = "load completed")
        }
    }

    private fun observeTaskSelection(selectionViewModel: TasksInboxPageViewModel) {
        selectionViewModel.taskSelected.observe(viewLifecycleOwner) { model ->
            Log.i(fragmentName) { "Dispatching to task $model" }
            // A done task is dispatched alone; an open task is dispatched with the full open list,
            // or an empty list if that is null, plus its id to mark the selection.
            InboxTaskDispatcher(fragment = this)
                .tasks(
                    if (model.task.isDone) {
                        listOf(model.task)
                    } else {
                        selectionViewModel.openTasks ?: listOf()
                    }
                )
                .id(model.task.id)
                .dispatch()
        }
    }

    private fun observeEmptyViewAction(emptyViewModel: TasksInboxPageViewModel) {
        emptyViewModel.emptyActionSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to training" }
            TrainingDispatcher().dispatch()
        }
    }

    override fun onCreateRecyclerViewModel(
        view: View
    ): RecyclerViewModel {
        // Ties the recycler to this fragment and the given root view, and hides its empty view.
        return RecyclerViewModel.create().owner(this).rootView(view).emptyViewBuilder {
            hide()
        }.get()
    }
}
