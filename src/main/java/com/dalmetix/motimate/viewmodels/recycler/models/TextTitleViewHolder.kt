/*
 * Shows a TextTitleModel's title in one inflated title row. It sets the resource's typeface when
 * the resource has one, then sets the resolved text.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalmetix.motimate.databinding.ItemTextTitleBinding
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class TextTitleViewHolder(parent: ViewGroup) : BaseViewHolder<ItemTextTitleBinding>(ItemTextTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)) {

    private val titleView by lazy { binding.titleView }

    fun bind(model: TextTitleModel) {
        model.title.defaultTypeface?.let {
            titleView.typeface = it
        }

        // The StringResource is turned into displayable text using the holder's context.
        titleView.text = model.title.toString(context)
    }
}
