package com.dalmetix.motimate.ui.fragments.tasks.sent.details.page

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf

import com.dalmetix.motimate.databinding.FragmentGenericRecyclerBinding
import com.dalmetix.motimate.model.tasks.SentTask
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel

/**
 * One page of a sent task's details: the people who answered with one option or, for the
 * "no response" option (a negative id), the people who have not answered. The task id and the
 * option travel in the arguments, so the pager can recreate the page.
 */
class SentTaskDetailsOptionPageFragment :
    BaseApplicationFragment<SentTaskDetailsOptionPageViewModel, FragmentGenericRecyclerBinding>(
        BaseFragment.Mode.CHILD
    ) {

    companion object {
        private const val ARG_TASK_ID = "task_id"
        private const val ARG_OPTION = "option"

        fun newInstance(taskId: Long, option: SentTask.Option) = SentTaskDetailsOptionPageFragment().apply {
            arguments = bundleOf(ARG_TASK_ID to taskId, ARG_OPTION to JsonProvider.json.toJson(option))
        }
    }

    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        builder.domain("Tasks sent details option ${viewModel.option.id}")
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentGenericRecyclerBinding =
        FragmentGenericRecyclerBinding.inflate(inflater, container, false)

    override fun onCreateViewModel(): SentTaskDetailsOptionPageViewModel {
        val arguments = requireArguments()
        return SentTaskDetailsOptionPageViewModel(
            retrofitProvider,
            arguments.getLong(ARG_TASK_ID),
            JsonProvider.json.fromJson(arguments.getString(ARG_OPTION), SentTask.Option::class.java)
        )
    }

    override fun onCreateRecyclerViewModel(view: View): RecyclerViewModel =
        RecyclerViewModel.create().owner(this).rootView(view).enablePaging().get()
}
