/*
 * Wraps a WallPostComment search hit as a recycler row model that creates a
 * WallSearchResultCommentViewHolder, binds itself into it, and holds an optional click callback
 * that the holder calls with this model.
 */
package com.dalmetix.motimate.ui.fragments.pulse.search.models

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalmetix.motimate.model.pulse.WallPostComment
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

/**
 * Model for search result comment.
 */
data class WallSearchResultCommentModel(
    val comment: WallPostComment
) : RecyclerAdapter.BaseModel<WallSearchResultCommentViewHolder>() {

    /**
     * Declared in the class body, so equals and hashCode compare only comment; Java serialization
     * also skips it.
     */
    @Transient
    var onClickListener: ((WallSearchResultCommentModel) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = WallSearchResultCommentViewHolder(parent)

    override fun onBind(holder: WallSearchResultCommentViewHolder) = holder.bind(this)

    /**
     * Chainable setter; unlike the recent-search model, it takes only a non-null listener.
     */
    fun onClickListener(listener: (WallSearchResultCommentModel) -> Unit): WallSearchResultCommentModel {
        onClickListener = listener
        return this
    }
}
