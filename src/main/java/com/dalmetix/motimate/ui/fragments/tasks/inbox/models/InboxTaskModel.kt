/*
 * Wraps one inbox task as a recycler item whose holder is an InboxTaskViewHolder, binding it by
 * passing itself to holder.bind.
 */
package com.dalmetix.motimate.ui.fragments.tasks.inbox.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.model.tasks.InboxTask
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class InboxTaskModel(val task: InboxTask) : RecyclerAdapter.BaseModel<InboxTaskViewHolder>() {

    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it, and models with
     * the same task compare equal whatever listener they hold.
     */
    var listener: Listener? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            InboxTaskViewHolder(parent)

    override fun onBind(holder: InboxTaskViewHolder) {
        holder.bind(this)
    }

    fun listener(listener: Listener?) = apply { this.listener = listener }

    interface Listener {
        fun onInboxTaskModelClicked(model: InboxTaskModel)
    }
}
