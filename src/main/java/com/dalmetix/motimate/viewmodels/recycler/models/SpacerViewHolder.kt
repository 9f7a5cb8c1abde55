/*
 * Displays a spacer row. The constructor inflates the spacer item binding for the given parent.
 * bind then sizes and colors that binding's single view from a SpacerModel, and each rebind
 * replaces the view's layout params.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dalmetix.motimate.databinding.ItemSpacerBinding
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder
import kotlin.reflect.full.staticFunctions

class SpacerViewHolder(parent: ViewGroup):
    BaseViewHolder<ItemSpacerBinding>(
        // Prefer inflate(inflater, parent, attachToParent), fall back to inflate(inflater)
        LayoutInflater.from(parent.context).let { inflater ->
            val inflate = ItemSpacerBinding::class.staticFunctions
                .firstOrNull { it.name == "inflate" && it.parameters.size == 3 }
            if (inflate != null) {
                // Passing false leaves the inflated view detached, because RecyclerView attaches
                // item views itself.
                inflate.call(inflater, parent, false) as ItemSpacerBinding
            } else {
                ItemSpacerBinding::class.staticFunctions
                    .first { it.name == "inflate" && it.parameters.size == 1 }
                    .call(inflater) as ItemSpacerBinding
            }
        }
    ) {

    private val spacerView: View by lazy { binding.spacerView }

    fun bind(model: SpacerModel) {
        // Width always matches the parent. The height is taken from the model unchanged, so it is
        // expected to already be in pixels.
        spacerView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, model.height)
        spacerView.setBackgroundColor(model.color)
    }
}
