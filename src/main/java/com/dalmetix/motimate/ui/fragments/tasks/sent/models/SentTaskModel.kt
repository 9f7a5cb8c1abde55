/*
 * Recycler item for one sent task: it creates a SentTaskViewHolder, hands itself to that holder on
 * bind, and carries an optional click Listener.
 */
package com.dalmetix.motimate.ui.fragments.tasks.sent.models

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalmetix.motimate.model.tasks.SentTask
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class SentTaskModel(val task: SentTask): RecyclerAdapter.BaseModel<SentTaskViewHolder>() {

    interface Listener {
        fun onSentTaskModelClicked(model: SentTaskModel)
    }

    /**
     * Declared in the body rather than the constructor, so data-class equals, hashCode and copy
     * ignore it; a copy starts with no listener.
     */
    var listener: Listener? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
            = SentTaskViewHolder(parent)

    override fun onBind(holder: SentTaskViewHolder) {
        holder.bind(this)
    }

    override fun toString()
        = "${task.text} for ${task.recipientsDescription} from ${task.createdAt}"

    /**
     * Returns this so the listener can be set while building the model; passing null clears it.
     */
    fun listener(listener: Listener?): SentTaskModel {
        this.listener = listener

        return this
    }
}
