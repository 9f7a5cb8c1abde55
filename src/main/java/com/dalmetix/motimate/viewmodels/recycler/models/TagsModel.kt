/*
 * Recycler row model for a list of tags that creates and binds a TagsViewHolder.
 * onTagClickListener() sets an optional tag-click callback and returns this same model for
 * chaining.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalmetix.motimate.model.training.Tag
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class TagsModel(val tags: List<Tag>) : RecyclerAdapter.BaseModel<TagsViewHolder>() {

    /**
     * Declared in the body, so it is left out of data class equality.
     */
    var onTagClickListener: ((Tag) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = TagsViewHolder(parent)
    override fun onBind(holder: TagsViewHolder) = holder.bind(this)

    fun onTagClickListener(listener: (Tag) -> Unit): TagsModel {
        onTagClickListener = listener
        return this
    }
}
