/*
 * Renders a TaskGroupModel into a recipient-group row whose binding is inflated by reflection over
 * its static inflate functions. bind fills the name, expand button, selected count, check box and
 * row description in that order. bindToggleButton and bindView read nameView.text and
 * selectedCountView.text, so they rely on the earlier steps having run. Expanding goes through
 * model.toggleExpand and then rebinds this holder, while the check box click and the accessibility
 * double tap both call model.toggleSelection.
 */
package com.dalmetix.motimate.ui.fragments.tasks.newtask.recipients.models

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ItemTaskRecipientGroupBinding
import com.dalmetix.motimate.extensions.setAccessibilityDoubleTapToSuffix
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.view.control.TriStateCheckBox
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder
import kotlin.reflect.full.staticFunctions

class TaskGroupViewHolder(parent: ViewGroup) :
    BaseViewHolder<ItemTaskRecipientGroupBinding>(
        // Inflates the binding through its static "inflate" function, preferring the
        // (inflater, parent, attachToParent) variant over the (inflater) one.
        LayoutInflater.from(parent.context).let { inflater ->
            val inflate = ItemTaskRecipientGroupBinding::class.staticFunctions
                .firstOrNull { it.name == "inflate" && it.parameters.size == 3 }
            /**
             * When no three-parameter inflate exists, the one-parameter variant is used; if that
             * is missing too, first throws NoSuchElementException.
             */
            if (inflate != null) {
                // Passing false leaves attaching the row to the RecyclerView.
                inflate.call(inflater, parent, false) as ItemTaskRecipientGroupBinding
            } else {
                ItemTaskRecipientGroupBinding::class.staticFunctions
                    .first { it.name == "inflate" && it.parameters.size == 1 }
                    .call(inflater) as ItemTaskRecipientGroupBinding
            }
        }
    ) {

    private val toggleButton: ImageButton by lazy { binding.toggleButton }
    private val nameView: TextView by lazy { binding.nameView }
    private val selectedCountView: TextView by lazy { binding.selectedCountView }
    private val checkBox: TriStateCheckBox by lazy { binding.checkBox }

    fun bind(model: TaskGroupModel) {
        bindNameView(model)
        bindToggleButton(model)
        bindSelectedCountView(model)
        bindCheckBox(model)
        bindView(model)
    }

    /**
     * Binds the nameview
     */
    private fun bindNameView(model: TaskGroupModel) {
        nameView.text = model.recipient.name
    }

    /**
     * Sets the content description, selected state and click listener on the toggle button
     */
    private fun bindToggleButton(model: TaskGroupModel) {
        val context = toggleButton.context

        toggleButton.contentDescription = "${
            R.string.titleGroupName.toString(context, nameView.text)
        } ${
            when (model.isExpanded) {
                true -> R.string.titleHideMembers
                else -> R.string.titleShowMembers
            }.toString(context)
        }"

        toggleButton.isSelected = model.isExpanded

        // toggleExpand inserts or removes the children through the recycler model, then rebinding
        // refreshes the description and selected state for the new expansion.
        toggleButton.setOnClickListener {
            model.toggleExpand()
            bind(model)
        }
    }

    private fun bindSelectedCountView(model: TaskGroupModel) {
        // Zero shows nothing; a selected group with no selectable children still counts 1, so it
        // shows the count_selected text for 1.
        selectedCountView.text = when (model.selectedCount) {
            0 -> ""
            else -> context.getString(
                R.string.count_selected,
                model.selectedCount
            )
        }
    }

    private fun bindCheckBox(model: TaskGroupModel) = checkBox.apply {
        state = checkBoxState(model.selectionState)
        // toggleSelection goes through TaskGroupModel.setSelection, which also sets every
        // selectable child and the recipient.
        setOnClickListener {
            model.toggleSelection()
        }
    }

    private fun bindView(model: TaskGroupModel) = itemView.apply {
        // PARTIAL counts as not selected, so the action offered is select, and toggling then
        // selects the whole group.
        val title = when (model.selectionState) {
            TaskGroupModel.State.CHECKED -> R.string.titleUnselect
            else -> R.string.titleSelect
        }

        contentDescription = "${
            R.string.titleGroupName.toString(context, nameView.text)
        } .. ${
            selectedCountView.text
        }"

        setAccessibilityDoubleTapToSuffix(title) {
            model.toggleSelection()
            true
        }
    }

    // This when is exhaustive, so a new State value fails to compile until it is mapped here.
    private fun checkBoxState(selectionState: TaskGroupModel.State) = when (selectionState) {
        TaskGroupModel.State.CHECKED -> TriStateCheckBox.State.CHECKED
        TaskGroupModel.State.UNCHECKED -> TriStateCheckBox.State.UNCHECKED
        TaskGroupModel.State.PARTIAL -> TriStateCheckBox.State.PARTIAL
    }

}
