/*
 * Represents one GIF as a recycler item, creating a GifViewHolder and passing itself to it on bind
 * along with an optional delete listener.
 */
package com.dalmetix.motimate.view.control.editorcontentview.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.model.gif.GifResponse
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class GifModel(val gif: GifResponse.Items
): RecyclerAdapter.BaseModel<GifViewHolder>() {

    /**
     * Marked transient for Java serialization; as a non-constructor property it is also left out
     * of data-class equality.
     */
    @Transient
    var deleteListener: ((GifResponse.Items) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return GifViewHolder(parent)
    }

    override fun onBind(holder: GifViewHolder) {
        holder.bind(this)
    }

    fun deleteListener(listener: ((GifResponse.Items) -> Unit)?): GifModel {
        deleteListener = listener
        return this
    }
}
