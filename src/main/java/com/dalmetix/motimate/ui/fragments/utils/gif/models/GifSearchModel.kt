/*
 * Row model for one GIF search result and its next value. It creates GifSearchViewHolder rows and
 * passes itself to bind, where the holder reads the click callback from it.
 */
package com.dalmetix.motimate.ui.fragments.utils.gif.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.model.gif.GifResponse
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class GifSearchModel(
    val gif: GifResponse.Items,
    val next: String
) : RecyclerAdapter.BaseModel<GifSearchViewHolder>() {

    @Transient
    var onClickListener: ((GifResponse.Items) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return GifSearchViewHolder(parent)
    }

    override fun onBind(holder: GifSearchViewHolder) {
        holder.bind(this)
    }

    fun onClickListener(listener: (GifResponse.Items) -> Unit): GifSearchModel {
        onClickListener = listener

        return this
    }
}
