/*
 * Inflates the media item layout into the parent without attaching it, and on each bind copies the
 * model's resource, scale type and background color into the layout's MediaView.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalmetix.motimate.databinding.ItemMediaBinding
import com.dalmetix.motimate.view.control.MediaView
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class MediaViewHolder(
    parent: ViewGroup
) : BaseViewHolder<ItemMediaBinding>(
    binding = ItemMediaBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    )
) {

    private val mediaView: MediaView by lazy { binding.mediaView }

    /**
     * Binds data to views
     */
    fun bind(model: MediaModel) {
        // Accessibility importance is always false here, whatever the model holds.
        val item = MediaView.Item(
            resource = model.resource,
            scaleType = model.scaleType,
            backgroundColor = model.backgroundColor,
            importantForAccessibility = false
        )

        mediaView.bind(item)
    }

}
