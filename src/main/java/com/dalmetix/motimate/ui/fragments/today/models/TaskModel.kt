/*
 * A recycler list entry pairing an InboxTask with a count; when bound, it hands itself and its
 * optional HorizontalRecyclerView listener to TaskViewHolder.
 */
package com.dalmetix.motimate.ui.fragments.today.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.model.tasks.InboxTask
import com.dalmetix.motimate.view.control.HorizontalRecyclerView
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class TaskModel(val task: InboxTask,
                     val count : Int) : RecyclerAdapter.BaseModel<TaskViewHolder>() {

    /**
     * This is outside the constructor, so data-class equality and copy ignore it; it reaches the
     * holder only during onBind, so a listener set later applies from the next bind.
     */
    private var listener : HorizontalRecyclerView.Listener? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
            = TaskViewHolder(parent)

    override fun onBind(holder: TaskViewHolder) = holder.bind(this, listener)

    fun listener(listener : HorizontalRecyclerView.Listener) : TaskModel {
        this.listener = listener
        return this
    }
}
