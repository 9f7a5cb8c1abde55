/*
 * Wraps a list of item models as a single recycler row. It creates a CoverFlowViewHolder for that
 * row and binds it by passing itself.
 */
package com.dalmetix.motimate.ui.fragments.today.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class CoverFlowModel<M : RecyclerAdapter.BaseModel<*>>(val items: List<M>) : RecyclerAdapter.BaseModel<CoverFlowViewHolder<M>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = CoverFlowViewHolder<M>(parent)

    override fun onBind(holder: CoverFlowViewHolder<M>) {
        holder.bind(this)
    }
}
