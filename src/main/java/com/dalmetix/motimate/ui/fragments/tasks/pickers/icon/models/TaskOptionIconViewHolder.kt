/*
 * Renders one icon tile, sets its accessibility label to the icon's short name, and sends both
 * normal taps and the accessibility double-tap action to the model's listener.
 */
package com.dalmetix.motimate.ui.fragments.tasks.pickers.icon.models

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ItemTaskOptionIconBinding
import com.dalmetix.motimate.extensions.setAccessibilityDoubleTapToSuffix
import com.dalmetix.motimate.model.tasks.TaskIcons
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class TaskOptionIconViewHolder(parent: ViewGroup): BaseViewHolder<ItemTaskOptionIconBinding>(ItemTaskOptionIconBinding.inflate(LayoutInflater.from(parent.context), parent, false)) {

    private val iconView by lazy {
        binding.avatarView
    }

    fun bind(model: TaskOptionIconModel) {
        iconView.setImageResource(model.resourceId)

        itemView.apply {
            // The short name is the text screen readers announce for this tile.
            contentDescription = context.let {
                TaskIcons.identifierToShortName(it, model.resourceId)
            }

            // Returning true reports the action as handled; with no listener set, the action does
            // nothing.
            setAccessibilityDoubleTapToSuffix(R.string.create_task_choose_icon) {
                model.listener?.onTaskOptionIconModelClicked(model)
                true
            }

            // Re-set on every bind because holders are recycled across different icon models.
            setOnClickListener {
                model.listener?.onTaskOptionIconModelClicked(model)
            }
        }
    }
}
