package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalmetix.motimate.databinding.ItemComposeBinding
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

/**
 * Hands the row's ComposeView and the model's payload to the model's content provider.
 */
class ComposeViewHolder(parent: ViewGroup) : BaseViewHolder<ItemComposeBinding>(
    ItemComposeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
) {
    fun bind(model: ComposeModel) = model.contentProvider(binding.composeView, model.payload)
}
