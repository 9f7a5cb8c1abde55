/*
 * Inflates the horizontal progress item layout and fills it from a HorizontalProgressModel. The
 * title goes to the text view, color and fill fraction go to the progress view, and the optional
 * value text shows or hides its own view. A spoken description and a click handler are set on the
 * whole row.
 */
package com.dalmetix.motimate.ui.fragments.today.models

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalmetix.motimate.databinding.ItemHorizontalProgressBinding
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class HorizontalProgressViewHolder(parent: ViewGroup) : BaseViewHolder<ItemHorizontalProgressBinding>(
    ItemHorizontalProgressBinding.inflate(LayoutInflater.from(parent.context), parent, false)) {

    private val titleView by lazy { binding.titleView }
    private val valueView by lazy { binding.valueView }
    private val progressView by lazy { binding.progressView }

    fun bind(model: HorizontalProgressModel) {
        titleView.text = model.title
        progressView.progressColor = model.color
        progressView.bind(model.progress)

        // A null value hides the view with GONE, freeing its space, and leaves whatever text it
        // held before.
        valueView.visibility = if (model.value != null) View.VISIBLE else View.GONE
        model.value?.let { valueView.text = it }
        val prefix: CharSequence = model.explanationPrefix?.toString(itemView.context) ?: ""
        // Accessibility text: "<prefix> <title> <percent>%"
        itemView.contentDescription = "$prefix ${model.title} ${(model.progress*100.0f).toInt()}%"

        // The model's listener is read at click time, so one set after binding still takes effect.
        itemView.setOnClickListener { model.listener?.onHorizontalProgressModelClicked(model) }
    }
}
