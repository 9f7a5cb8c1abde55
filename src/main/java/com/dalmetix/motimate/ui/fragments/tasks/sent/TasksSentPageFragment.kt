/*
 * Shows the user's sent tasks as a paged list inside a parent screen, backed by a
 * TasksSentPageViewModel built from the shared retrofitProvider. When the view model reports a
 * selected task, the fragment logs it and hands that task to SentTaskDispatcher.
 */
package com.dalmetix.motimate.ui.fragments.tasks.sent

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalmetix.motimate.databinding.FragmentGenericRecyclerBinding
import com.dalmetix.motimate.ui.dispatch.tasks.SentTaskDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel

class TasksSentPageFragment :
    BaseApplicationFragment<TasksSentPageViewModel, FragmentGenericRecyclerBinding>(
        BaseFragment.Mode.CHILD
    ) {

    companion object {
        fun newInstance() = TasksSentPageFragment()
    }

    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        // Tags this screen's remote log entries with its domain name.
        builder.domain("Tasks sent")
    }

    override fun onBindView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentGenericRecyclerBinding {
        return FragmentGenericRecyclerBinding.inflate(inflater, container, false)
    }

    override fun onCreateViewModel(): TasksSentPageViewModel {
        return TasksSentPageViewModel(retrofitProvider)
    }

    override fun onConfigureViewModel(viewModel: TasksSentPageViewModel) {
        viewModel.observeTaskSelection()
    }

    override fun onCreateRecyclerViewModel(view: View): RecyclerViewModel =
        RecyclerViewModel.create().owner(this)
            .useScrollToTopOnInsertBeforeFirst().rootView(view)
            .enablePaging()
            // disable default empty view
            .emptyViewBuilder { hide() }
            .get()

    private fun TasksSentPageViewModel.observeTaskSelection() {
        // Observing with viewLifecycleOwner means selections are delivered only while the
        // fragment's view lifecycle is active.
        taskSelected.observe(viewLifecycleOwner) {
            it.apply {
                Log.i(fragmentName) { "Dispatching to sent task $this" }
                SentTaskDispatcher(this@TasksSentPageFragment)
                    .task(task)
                    .dispatch()
            }
        }
    }
}
