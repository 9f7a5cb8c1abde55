/*
 * Recycler item for one drawable resource id: it creates and binds a TaskOptionIconViewHolder and
 * carries the click listener that the holder calls.
 */
package com.dalmetix.motimate.ui.fragments.tasks.pickers.icon.models

import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

/**
 * listener is a body property, so equals, hashCode and copy use only resourceId: two models with
 * the same id compare equal whatever their listener, and copy() yields a null listener.
 */
data class TaskOptionIconModel(@DrawableRes val resourceId: Int): RecyclerAdapter.BaseModel<TaskOptionIconViewHolder>() {

    var listener: Listener? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TaskOptionIconViewHolder(parent)
    }

    override fun onBind(holder: TaskOptionIconViewHolder) {
        holder.bind(this)
    }

    /**
     * Returns this so the call can be chained while mapping resources to models.
     */
    fun listener(listener: Listener?): TaskOptionIconModel {
        this.listener = listener
        return this
    }

    interface Listener {
        fun onTaskOptionIconModelClicked(model: TaskOptionIconModel)
    }
}
