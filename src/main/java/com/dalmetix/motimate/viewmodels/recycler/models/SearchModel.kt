/*
 * Describes one search-field row that carries the hint title, creates a SearchViewHolder and
 * passes itself to that holder on bind, so the holder can call the query listener set through the
 * chainable onQueryListener function.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

/**
 * Recycler model used for display search field.
 */
data class SearchModel(
    val title: String?
) : RecyclerAdapter.BaseModel<SearchViewHolder>() {

    /* Properties */
    var onQueryListener: ((model: SearchModel, query: String) -> Unit)? = null

    /* Overrides */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return SearchViewHolder(parent)
    }

    override fun onBind(holder: SearchViewHolder) {
        holder.bind(this)
    }

    /**
     * Setups query listener.
     */
    fun onQueryListener(listener: (model: SearchModel, query: String) -> Unit): SearchModel {
        // The listener is declared outside the primary constructor, so it takes no part in equals,
        // hashCode or copy; returning the model lets the call follow construction in one
        // expression.
        this.onQueryListener = listener
        return this
    }

}
