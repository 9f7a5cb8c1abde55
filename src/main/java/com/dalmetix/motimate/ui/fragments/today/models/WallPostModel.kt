/*
 * Describes one wall post row for the recycler adapter. The adapter creates a WallPostViewHolder
 * and then calls onBind, which passes this model and the listener to the holder.
 */
package com.dalmetix.motimate.ui.fragments.today.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.model.pulse.WallPost
import com.dalmetix.motimate.view.control.HorizontalRecyclerView
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

/**
 * Controls a wall post view.
 */
data class WallPostModel(val post: WallPost) : RecyclerAdapter.BaseModel<WallPostViewHolder>() {

    /* Private properties */
    private var listener: HorizontalRecyclerView.Listener? = null

    /* Lifecycle */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return WallPostViewHolder(parent)
    }

    override fun onBind(holder: WallPostViewHolder) {
        // The listener is null here unless listener() was called first.
        holder.bind(this, listener)
    }

    /* Public methods */

    fun listener(listener: HorizontalRecyclerView.Listener): WallPostModel {
        // The listener is not a constructor property, so equals and hashCode ignore it. Two models
        // holding the same post compare equal even with different listeners.
        this.listener = listener
        return this
    }

}
