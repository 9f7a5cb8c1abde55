/*
 * Describes a loading-spinner row. The identifier defaults to 0, so instances made with the
 * default compare equal, and only distinct identifiers tell several such rows apart.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class IndeterminateLoadingModel(
    val identifier: Int = 0,
) : RecyclerAdapter.BaseModel<IndeterminateLoadingViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return IndeterminateLoadingViewHolder(parent)
    }

    override fun onBind(holder: IndeterminateLoadingViewHolder) {
        holder.bind(model = this)
    }
}
