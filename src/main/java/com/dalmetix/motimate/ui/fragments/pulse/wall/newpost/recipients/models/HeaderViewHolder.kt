/*
 * Shows a HeaderModel's title in a reflectively inflated header layout. The title's StringResource
 * supplies an optional typeface and resolves its text against the title view's context.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.newpost.recipients.models

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalmetix.motimate.databinding.ItemWallPostNewRecipientsHeaderBinding
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder
import kotlin.reflect.full.staticFunctions

// Inflates the binding through its generated static inflate(inflater, parent, attach),
// falling back to inflate(inflater) when that overload is missing.
private fun inflateBinding(parent: ViewGroup): ItemWallPostNewRecipientsHeaderBinding {
    val inflater = LayoutInflater.from(parent.context)
    val inflate = ItemWallPostNewRecipientsHeaderBinding::class.staticFunctions
        .firstOrNull { it.name == "inflate" && it.parameters.size == 3 }
    return if (inflate != null) {
        // With false, the new view is not attached to the parent, so RecyclerView can add it when
        // laying out.
        inflate.call(inflater, parent, false) as ItemWallPostNewRecipientsHeaderBinding
    } else {
        ItemWallPostNewRecipientsHeaderBinding::class.staticFunctions
            .first { it.name == "inflate" && it.parameters.size == 1 }
            .call(inflater) as ItemWallPostNewRecipientsHeaderBinding
    }
}

class HeaderViewHolder(parent: ViewGroup) : BaseViewHolder<ItemWallPostNewRecipientsHeaderBinding>(inflateBinding(parent)) {

    private val titleView by lazy { binding.titleView }

    fun bind(model: HeaderModel) {
        model.title.apply {
            // The typeface is set only when the resource has one. Otherwise the view keeps its
            // current typeface, which may come from an earlier bind of this recycled holder.
            defaultTypeface?.let { titleView.setTypeface(it) }
            titleView.text = toString(titleView.context)
        }
    }
}
