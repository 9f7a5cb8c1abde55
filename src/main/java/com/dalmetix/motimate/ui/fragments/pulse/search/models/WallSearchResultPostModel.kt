/*
 * Wraps a matching WallPost as a recycler row model that creates a WallSearchResultPostViewHolder,
 * binds itself into it, and keeps an optional click callback.
 */
package com.dalmetix.motimate.ui.fragments.pulse.search.models

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalmetix.motimate.model.pulse.WallPost
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

/**
 * Model for matching wall post.
 */
data class WallSearchResultPostModel(
    val post: WallPost
) : RecyclerAdapter.BaseModel<WallSearchResultPostViewHolder>() {

    /**
     * Declared in the class body, so equals and hashCode compare only post; Java serialization
     * also skips it.
     */
    @Transient
    var onClickListener: ((WallSearchResultPostModel) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = WallSearchResultPostViewHolder(parent)

    override fun onBind(holder: WallSearchResultPostViewHolder) = holder.bind(this)

    /**
     * Returns this so the listener can be set inline while the list is built.
     */
    fun onClickListener(listener: (WallSearchResultPostModel) -> Unit): WallSearchResultPostModel {
        onClickListener = listener
        return this
    }
}
