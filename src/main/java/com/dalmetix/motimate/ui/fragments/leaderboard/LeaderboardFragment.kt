/*
 * Shows leaderboard groups as pager tabs on top of LeaderboardViewModel, which loads the groups.
 * The fragment builds the PagerViewModel, with tabs sized to the top navigation view and an empty
 * view showing the noTopList text. When the view model reports a completed load, the loaded groups
 * are sent to analytics. Remote logging tags the Leaderboard domain and, once groups exist, their
 * count.
 */
package com.dalmetix.motimate.ui.fragments.leaderboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.FragmentGenericPagerBinding
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.view.application.TopNavigationView
import com.dalmetix.motimate.viewmodels.pager.PagerViewModel

open class LeaderboardFragment(
    mode: BaseFragment.Mode = BaseFragment.Mode.STANDALONE
): BaseApplicationFragment<LeaderboardViewModel, FragmentGenericPagerBinding>(mode) {

    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        builder.domain("Leaderboard")

        // groups stays null until a load succeeds, so groups_count is only reported after data
        // arrives; an empty result still reports 0.
        viewModel.groups?.let { groups ->
            builder.viewData {
                key("groups_count", groups.size)
            }
        }
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentGenericPagerBinding {
        return FragmentGenericPagerBinding.inflate(inflater, container, false)
    }

    override fun onCreateViewModel(): LeaderboardViewModel {
        return LeaderboardViewModel(retrofitProvider)
    }

    override fun onConfigureViewModel(viewModel: LeaderboardViewModel) {
        observeLoadCompleted(viewModel)
    }

    override fun onCreatePagerViewModel(view: View, topNavigationView: TopNavigationView?): PagerViewModel {
        return PagerViewModel.create()
            .owner(this)
            .rootView(view)
            .topNavigationView(topNavigationView?.fitItemsToContentWidth())
            .emptyViewBuilder {
                configuration {
                    info()
                        .description(R.string.noTopList)
                        .apply()
                }
            }
            .get()
    }

    override fun onFragmentReady(configuration: Fragments.Configuration<LeaderboardViewModel>) {
        super.onFragmentReady(configuration)

        // The tab-change log listener is attached only if the configuration carries a pager view
        // model.
        configuration.pagerViewModel?.apply {
            setOnItemSelectionListener { position, item ->
                Log.i(fragmentName) { "Changing to tab $position / ${item.title}" }
            }
        }
    }

    private fun observeLoadCompleted(viewModel: LeaderboardViewModel) {
        viewModel.loadCompleted.observe(viewLifecycleOwner) { groups ->
            Log.remote(this).debug("load completed")
            // Analytics receives the underlying Group objects, not the GroupModel wrappers.
            Analytics.leaderboardOpened(groups.map { groupModel -> groupModel.group })
        }
    }
}
