/*
 * Builds the separator row holder, finding an inflate function for its binding through reflection
 * each time a holder is constructed.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalmetix.motimate.databinding.ItemDelimiterBinding
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder
import kotlin.reflect.full.staticFunctions

class DelimiterViewHolder(parent: ViewGroup) : BaseViewHolder<ItemDelimiterBinding>(
    binding = LayoutInflater.from(parent.context).let { inflater ->
        // Prefer inflate(inflater, parent, attachToParent), fall back to inflate(inflater)
        val inflateFunction = ItemDelimiterBinding::class.staticFunctions
            .firstOrNull { it.name == "inflate" && it.parameters.size == 3 }
        if (inflateFunction != null) {
            // False leaves attaching the item view to the RecyclerView itself.
            inflateFunction.call(inflater, parent, false) as ItemDelimiterBinding
        } else {
            // If no one-parameter inflate exists either, first throws NoSuchElementException and
            // holder creation fails.
            ItemDelimiterBinding::class.staticFunctions
                .first { it.name == "inflate" && it.parameters.size == 1 }
                .call(inflater) as ItemDelimiterBinding
        }
    },
) {
    // There is nothing to update per row.
    fun bind(model: DelimiterModel) { }
}
