/*
 * Recycler view holder for an indeterminate loading row: it inflates the loading item layout under
 * the parent without attaching it.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalmetix.motimate.databinding.ItemIndeterminateLoadingBinding
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class IndeterminateLoadingViewHolder(
    parent: ViewGroup
) : BaseViewHolder<ItemIndeterminateLoadingBinding>(ItemIndeterminateLoadingBinding.inflate(LayoutInflater.from(parent.context), parent, false)) {
    /**
     * Nothing to bind; the layout is static.
     */
    fun bind(model: IndeterminateLoadingModel) {
        // does nothing
    }
}
