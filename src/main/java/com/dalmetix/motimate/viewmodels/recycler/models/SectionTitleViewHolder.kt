/*
 * Inflates the section title layout and on bind writes the model's text into its TextView,
 * applying the title's typeface when it has one and uppercasing when the model asks.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalmetix.motimate.databinding.ItemSectionTitleBinding
import com.dalmetix.motimate.extensions.uppercaseDefault
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder
import android.widget.TextView

class SectionTitleViewHolder(
    parent: ViewGroup
) : BaseViewHolder<ItemSectionTitleBinding>(
    binding = ItemSectionTitleBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    )
) {

    /* Properties */
    private val titleView: TextView by lazy { binding.titleView }

    /* Functions */
    /**
     * Binds data to views
     */
    fun bind(model: SectionTitleModel) {

        // When defaultTypeface is null, the view keeps its current typeface.
        model.title.defaultTypeface?.let { titleView.typeface = it }

        val text = model.title.toString(context)
        // Uppercasing goes through toString, so any spans in a CharSequence title are dropped,
        // while the non-uppercase path sets the resolved text as is.
        titleView.text = if (model.uppercase) text.toString().uppercaseDefault() else text

    }

}
