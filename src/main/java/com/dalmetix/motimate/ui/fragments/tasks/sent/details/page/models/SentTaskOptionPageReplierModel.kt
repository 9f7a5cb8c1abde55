/*
 * Recycler item for one replier of a sent task: the adapter gets a new
 * SentTaskOptionPageReplierViewHolder from it, then passes that holder to onBind, which fills it
 * from this model.
 */
package com.dalmetix.motimate.ui.fragments.tasks.sent.details.page.models

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalmetix.motimate.model.tasks.SentTask
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

/**
 * isNoReplier defaults to false, so the reply-time subtitle shows unless a caller sets the flag.
 */
data class SentTaskOptionPageReplierModel(val replier: SentTask.Replier, val isNoReplier: Boolean = false)
    : RecyclerAdapter.BaseModel<SentTaskOptionPageReplierViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
            = SentTaskOptionPageReplierViewHolder(parent)

    override fun onBind(holder: SentTaskOptionPageReplierViewHolder) {
        holder.bind(this)
    }
}
