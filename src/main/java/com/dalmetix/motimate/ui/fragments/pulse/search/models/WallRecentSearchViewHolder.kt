/*
 * Inflates the recent-search row layout and, on bind, shows the model's query and forwards row
 * clicks to the model's listener. When that listener is null, a click does nothing.
 */
package com.dalmetix.motimate.ui.fragments.pulse.search.models

import android.view.LayoutInflater
import android.view.ViewGroup

import com.dalmetix.motimate.databinding.ItemWallRecentSearchBinding
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class WallRecentSearchViewHolder(parent: ViewGroup) :
    BaseViewHolder<ItemWallRecentSearchBinding>(
        binding = ItemWallRecentSearchBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    ) {

    private val titleView by lazy { binding.queryView }

    fun bind(model: WallRecentSearchModel) {
        titleView.text = model.query
        // The listener is read when the click happens, so a listener set after bind still fires.
        itemView.setOnClickListener { model.onClickListener?.invoke(model) }
    }

}
