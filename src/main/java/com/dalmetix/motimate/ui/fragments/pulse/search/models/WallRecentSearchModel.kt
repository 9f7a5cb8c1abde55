/*
 * Wraps one recent search query as a recycler row model that creates a WallRecentSearchViewHolder,
 * binds itself into it, and carries an optional click callback that the holder calls with this
 * model.
 */
package com.dalmetix.motimate.ui.fragments.pulse.search.models

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

/**
 * Model for recent wall searches.
 */
data class WallRecentSearchModel(
    val query: String
) : RecyclerAdapter.BaseModel<WallRecentSearchViewHolder>() {

    /**
     * Declared in the class body, so it is left out of the data class equals and hashCode, which
     * compare only query.
     */
    @Transient
    var onClickListener: ((WallRecentSearchModel) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = WallRecentSearchViewHolder(parent)

    override fun onBind(holder: WallRecentSearchViewHolder) = holder.bind(this)

    /**
     * Chainable setter that returns this; passing null clears the callback.
     */
    fun onClickListener(listener: ((WallRecentSearchModel) -> Unit)?): WallRecentSearchModel {
        onClickListener = listener
        return this
    }
}
