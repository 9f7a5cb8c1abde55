/*
 * Renders a GroupSelectorModel row. The binding is inflated reflectively, and a nested
 * GroupViewHolder draws the group info section. The check box, the info area and the accessibility
 * double tap all send the model's group to its listener. The holder only reports the tap and never
 * changes isSelected. The checked state follows the model only when the row is bound again with an
 * updated flag.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.newpost.recipients.models

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ItemWallPostGroupBinding
import com.dalmetix.motimate.extensions.setAccessibilityDoubleTapToSuffix
import com.dalmetix.motimate.ui.fragments.pulse.settings.models.GroupViewHolder
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder
import kotlin.reflect.full.staticFunctions

// Inflates the binding through its generated static inflate(inflater, parent, attach),
// falling back to inflate(inflater) when that overload is missing.
private fun inflateBinding(parent: ViewGroup): ItemWallPostGroupBinding {
    val inflater = LayoutInflater.from(parent.context)
    // If neither overload exists, first throws NoSuchElementException.
    val inflate = ItemWallPostGroupBinding::class.staticFunctions
        .firstOrNull { it.name == "inflate" && it.parameters.size == 3 }
    return if (inflate != null) {
        // Passing false leaves the view detached so RecyclerView can attach it itself.
        inflate.call(inflater, parent, false) as ItemWallPostGroupBinding
    } else {
        ItemWallPostGroupBinding::class.staticFunctions
            .first { it.name == "inflate" && it.parameters.size == 1 }
            .call(inflater) as ItemWallPostGroupBinding
    }
}

class GroupSelectorViewHolder(parent: ViewGroup) : BaseViewHolder<ItemWallPostGroupBinding>(inflateBinding(parent)) {
    private val groupInfoBinding by lazy { binding.groupInfoContainer }
    private val checkBox by lazy { binding.checkBox }

    /**
     * Created once per holder and reused each time the recycled holder is bound again.
     */
    private val infoViewHolder: GroupViewHolder by lazy { GroupViewHolder(groupInfoBinding) }

    fun bind(model: GroupSelectorModel) {
        bindInfoView(model)
        bindCheckBox(model)
        // bindView copies the info root's content description, so it runs after bindInfoView has
        // bound that view.
        bindView(model)
    }

    private fun bindInfoView(model: GroupSelectorModel) {
        infoViewHolder.bind(model.groupModel)
    }

    private fun bindCheckBox(model: GroupSelectorModel) {
        checkBox.isChecked = model.isSelected
        // Clicking the box toggles it on screen before this runs. The model's flag stays the same
        // until the next bind.
        checkBox.setOnClickListener {
            model.listener?.onGroupSelected(model.group)
        }
    }

    private fun bindView(model: GroupSelectorModel) {

        groupInfoBinding.root.apply {
            // Hidden from accessibility so a screen reader treats the row as one item. Its
            // description is copied to itemView below.
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            setOnClickListener {
                model.listener?.onGroupSelected(model.group)
            }
        }
        itemView.contentDescription = groupInfoBinding.root.contentDescription
        // The action label is the unselect string while selected and the select string otherwise.
        // Returning true marks the double tap as handled.
        itemView.setAccessibilityDoubleTapToSuffix(if(model.isSelected) R.string.titleUnselect else R.string.titleSelect){
            model.listener?.onGroupSelected(model.group)
            true
        }
    }
}
