/*
 * Fetches leaderboard groups from the training API and wraps each group in a GroupModel. Each
 * GroupModel supplies both a top navigation tab and the page fragment for its group. The result is
 * kept in groups and handed to the data callback, and failures go to the error callback.
 */
package com.dalmetix.motimate.ui.fragments.leaderboard

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.common.Group
import com.dalmetix.motimate.ui.fragments.leaderboard.page.LeaderboardPageFragment
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.view.application.TopNavigationView
import com.dalmetix.motimate.viewmodels.pager.PagerAdapter
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

class LeaderboardViewModel(
    retrofit: RetrofitProvider
): BaseViewModel<List<LeaderboardViewModel.GroupModel>>() {
    var groups: List<GroupModel>? = null
        private set

    private val api = retrofit.apiProvider().trainingApi()

    override suspend fun onLoad(
        data: (List<GroupModel>?) -> Unit,
        error: (Throwable) -> Unit
    ) {
        try {
            groups = execute {
                api.leaderboardGroups()
            }.groups.map { group ->
                GroupModel(group)
            }.apply {
                // An empty list reaches data as null while groups keeps the empty list; for
                // example, zero groups gives data(null) and groups.size 0.
                data(takeIf { it.isNotEmpty() })
            }
        }
        catch (t: Throwable) {
            // Any failure in the request or the mapping leaves groups at its previous value.
            error(t)
        }
    }

    // Models
    data class GroupModel(
        val group: Group
    ) : PagerAdapter.TopNavigationModel {
        override fun onCreateTopNavigationItem() = TopNavigationView.Item(
            title = StringResource.String(group.name),
            explanationText = StringResource.Resource(R.string.titleLeaderboardSection)
        )

        /**
         * Each tab's page receives only its own Group.
         */
        override fun onCreateFragment() = LeaderboardPageFragment.newInstance(group = group)
    }
}
