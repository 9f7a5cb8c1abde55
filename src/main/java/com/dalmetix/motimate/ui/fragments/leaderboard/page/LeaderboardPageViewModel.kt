/*
 * Loads a group's leaderboard through the training API and turns it into list models. groupInfo
 * starts with only the id from the arguments. onLoad replaces it with the id plus the scoreboard
 * count, and keeps the fetched container in leaderboard for the fragment to read. If there is no
 * group, no id or no models, it delivers null data. Anything thrown goes to the error callback.
 */
package com.dalmetix.motimate.ui.fragments.leaderboard.page

import android.os.Bundle
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.training.LeaderboardContainer
import com.dalmetix.motimate.networking.api.TrainingApi
import com.dalmetix.motimate.ui.fragments.leaderboard.page.models.LeaderboardItemModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

class LeaderboardPageViewModel(retrofit: RetrofitProvider) : BaseViewModel<List<RecyclerAdapter.Model>>() {

    companion object {
        private const val GROUP_ID = "group_id"

        fun arguments(groupId: Long): Bundle {
            return Bundle().apply {
                putLong(GROUP_ID, groupId)
            }
        }
    }

    /**
     * scoreboardsCount stays null until a load succeeds.
     */
    data class GroupInfo(val id: Long?, val scoreboardsCount: Int? = null)

    private val api: TrainingApi = retrofit.apiProvider().trainingApi()

    var groupInfo: GroupInfo? = null
        private set

    var leaderboard: LeaderboardContainer? = null
        private set

    override suspend fun onLoad(data: (List<RecyclerAdapter.Model>?) -> Unit, error: (Throwable) -> Unit) {
        try {
            // A missing id makes the inner let return null, so the run branch below runs and
            // delivers null data, just as it does when groupInfo is null.
            groupInfo?.let {
                groupInfo?.id?.let { groupId ->
                    mutableListOf<RecyclerAdapter.Model>().apply {
                        leaderboard = execute { api.leaderboard(groupId) }
                        // A scoreboard with 3 entries gives GroupInfo(id, 3); a null scoreboard
                        // gives 0.
                        groupInfo = GroupInfo(groupId, leaderboard?.scoreboard?.size ?: 0)
                        LeaderboardItemModel.models(leaderboard)?.let { models ->
                            addAll(models)
                        }
                    }.also {
                        // An empty model list is reported as null rather than an empty list.
                        if (it.count() == 0) {
                            data(null)
                        }
                        else {
                            data(it)
                        }
                    }
                }
            } ?: run {
                data(null)
            }
        }
        catch (throwable: Throwable) {
            error(throwable)
        }
    }

    fun loadArguments(bundle: Bundle?) {
        // A null bundle leaves groupInfo unchanged. A bundle without the key gives getLong's
        // default of 0L.
        bundle?.let { args ->
            groupInfo = GroupInfo(args.getLong(GROUP_ID))
        }
    }

}
