/*
 * Shows an empty-state row with an EmptyView built in code: init pads it vertically once, and bind
 * sets its text and action on every bind.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.ViewGroup
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.view.buildingblock.EmptyView
import com.dalmetix.motimate.viewmodels.recycler.BaseSimpleViewHolder

class EmptyViewHolder(parent: ViewGroup) : BaseSimpleViewHolder<EmptyView>(
    view = EmptyView(context = parent.context),
) {
    init {
        // Vertical padding around the empty view
        R.dimen.dialog_margins_vertical.toDimension(view.context)
            .toInt().let { verticalPadding ->
                view.setPadding(
                    view.paddingLeft,
                    verticalPadding,
                    view.paddingRight,
                    verticalPadding,
                )
            }
    }

    fun bind(model: EmptyModel) {
        view.configure()
            .info()
            .title(model.titleResourceId)
            .description(model.descriptionResourceId)
            .hideBackground()
            .action(model.actionTitleResourceId) {
                // The model's listener is read when the action fires, so a listener set after
                // binding still runs.
                model.onClickListener?.invoke()
            }
            .show()
    }
}
