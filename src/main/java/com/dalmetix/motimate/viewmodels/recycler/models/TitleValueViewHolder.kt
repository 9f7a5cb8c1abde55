/*
 * Inflates the title/value row layout and, on bind, resolves the model's two StringResources
 * against the holder's context into the title and value views.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalmetix.motimate.databinding.ItemTitleValueBinding
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class TitleValueViewHolder(parent: ViewGroup):
    BaseViewHolder<ItemTitleValueBinding>(
        ItemTitleValueBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    ) {

    private val titleView by lazy {
        binding.titleView
    }

    private val valueView by lazy {
        binding.valueView
    }

    /**
     * Resource ids are resolved here at each bind, not when the model is built.
     */
    fun bind(model: TitleValueModel) {
        titleView.text = model.title.toString(context)
        valueView.text = model.value.toString(context)
    }
}
