/*
 * Wraps each leaderboard entry as a recycler model: the companion turns a container's scoreboard
 * into one model per item, and each model creates a LeaderboardItemViewHolder and passes itself to
 * that holder's bind.
 */
package com.dalmetix.motimate.ui.fragments.leaderboard.page.models

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalmetix.motimate.model.training.LeaderboardContainer
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class LeaderboardItemModel(
    val item: LeaderboardContainer.Item
) : RecyclerAdapter.BaseModel<LeaderboardItemViewHolder>() {

    companion object {
        fun models(container: LeaderboardContainer?): List<RecyclerAdapter.Model>? {
            // A null or empty container yields null rather than an empty list.
            return if (container != null && !container.isEmpty) {
                container.scoreboard.map { LeaderboardItemModel(it) }
            } else {
                null
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return LeaderboardItemViewHolder(parent)
    }

    override fun onBind(holder: LeaderboardItemViewHolder) {
        holder.bind(this)
    }
}
