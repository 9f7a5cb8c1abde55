/*
 * Carries optional title, description and action text resources for an empty-state row, plus an
 * action callback.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class EmptyModel(
    val titleResourceId: Int? = null,
    val descriptionResourceId: Int? = null,
    val actionTitleResourceId: Int? = null,
) : RecyclerAdapter.BaseModel<EmptyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return EmptyViewHolder(parent)
    }

    override fun onBind(holder: EmptyViewHolder) {
        holder.bind(model = this)
    }

    /**
     * Held strongly, unlike the course model's weak listeners, and left out of equality because it
     * is a body property.
     */
    var onClickListener: (() -> Unit)? = null
    fun onClickListener(listener: () -> Unit) = this.apply { onClickListener = listener }
}
