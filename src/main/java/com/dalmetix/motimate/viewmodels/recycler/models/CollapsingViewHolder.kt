/*
 * Inflates the collapsing row layout and shows a disclosure control whose text and mode follow the
 * model's expanded state; a click toggles the model and redraws this row at once.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalmetix.motimate.databinding.ItemCollapsingBinding
import com.dalmetix.motimate.view.control.DetailsDisclosureView
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class CollapsingViewHolder(
    parent: ViewGroup
): BaseViewHolder<ItemCollapsingBinding>(
    ItemCollapsingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
) {
    private val disclosureView by lazy { binding.disclosureView }
    fun bind(model: CollapsingModel) {
        disclosureView.apply {
            when (model.isExpanded) {
                true -> {
                    text = model.collapsedTitle.toString(context)
                    mode = DetailsDisclosureView.Mode.EXPANDED
                }
                false -> {
                    text = model.title.toString(context)
                    mode = DetailsDisclosureView.Mode.COLLAPSED
                }
            }
            // The listener is replaced on each bind, so it acts on the model bound most recently;
            // calling bind again after the toggle refreshes text and mode without waiting for the
            // adapter.
            setOnClickListener {
                model.toggleExpanded()
                bind(model)
            }
        }
    }
}
