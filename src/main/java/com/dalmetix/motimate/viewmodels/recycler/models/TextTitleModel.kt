/*
 * Describes a title row that holds one StringResource, built either from a string resource id or
 * from any CharSequence. The model creates and binds a TextTitleViewHolder for the recycler
 * adapter.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class TextTitleModel(
    val title: StringResource
) : RecyclerAdapter.BaseModel<TextTitleViewHolder>() {
    constructor(titleId: Int) : this(StringResource.Resource(titleId))
    constructor(title: CharSequence) : this(StringResource.CharSequence(title))

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TextTitleViewHolder(parent)
    }

    /**
     * The holder reads the title from this model.
     */
    override fun onBind(holder: TextTitleViewHolder) {
        holder.bind(this)
    }
}
