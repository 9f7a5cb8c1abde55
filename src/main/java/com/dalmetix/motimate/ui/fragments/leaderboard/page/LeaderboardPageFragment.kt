/*
 * Shows one group's leaderboard as a list inside a parent screen. newInstance stores the group id
 * in the arguments. onConfigureViewModel then passes those arguments to the view model and starts
 * observing loadCompleted. When a load finishes, the fragment logs it and reports the group id and
 * the loaded scoreboard to analytics. The empty view shows a "no top list" message.
 */
package com.dalmetix.motimate.ui.fragments.leaderboard.page

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.FragmentGenericRecyclerBinding
import com.dalmetix.motimate.extensions.removeVerticalPadding
import com.dalmetix.motimate.model.common.Group
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.view.helpers.InsetDividerItemDecoration
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel

class LeaderboardPageFragment : BaseApplicationFragment<LeaderboardPageViewModel, FragmentGenericRecyclerBinding>(BaseFragment.Mode.CHILD) {

    companion object {
        fun newInstance(group: Group): LeaderboardPageFragment {
            return LeaderboardPageFragment().apply {
                // Only the id is passed here; the view model fills in the scoreboard count after a
                // load.
                arguments = LeaderboardPageViewModel.arguments(group.id)
            }
        }
    }

    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        builder.apply {
            // groupInfo can still be null here, and the template then prints "null" as the id.
            domain("Leaderboard page ${viewModel.groupInfo?.id}")
            viewModel.groupInfo?.let {
                viewData {
                    key("id", it.id)
                    key("scoreboard_count", it.scoreboardsCount)
                }
            }
        }
    }

    override fun onBindView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentGenericRecyclerBinding {
        return FragmentGenericRecyclerBinding.inflate(inflater, container, false).apply {
            with (recyclerView) {
                addItemDecoration(InsetDividerItemDecoration.Builder(context).get())
                // The divider is added before the vertical padding is removed, and both act on the
                // same recycler view.
                removeVerticalPadding()
            }
        }
    }

    override fun onCreateViewModel(): LeaderboardPageViewModel {
        return LeaderboardPageViewModel(retrofitProvider)
    }

    override fun onConfigureViewModel(viewModel: LeaderboardPageViewModel) {
        with(viewModel) {
            // The arguments are read first so that groupInfo holds the group id that onLoad needs.
            // Without it, onLoad returns no data.
            loadArguments(arguments)
            observeLoadCompletion(this)
        }
    }

    override fun onCreateRecyclerViewModel(view: View): RecyclerViewModel {
        return RecyclerViewModel.create().owner(this).rootView(view).emptyViewBuilder {
            configuration {
                // This empty view takes the place of the list when there is nothing to show.
                info().description(R.string.noTopList).apply()
            }
        }.get()
    }

    private fun observeLoadCompletion(viewModel: LeaderboardPageViewModel) {
        viewModel.loadCompleted.observe(viewLifecycleOwner) {
            Log.remote(this).debug("load completed")
            Analytics.leaderboardGroupOpened(viewModel.groupInfo?.id, this@LeaderboardPageFragment.viewModel.leaderboard?.scoreboard)
        }
    }
}
