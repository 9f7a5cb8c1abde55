/*
 * Renders one recipient row. The row binding is inflated by reflection, then bind fills the name,
 * avatar and checkbox, builds the accessibility description and double-tap action, and bolds the
 * name when the row is selected. Both the checkbox click and the accessibility double tap call the
 * model's toggleSelection. The selection state lives in the model, and the view shows it only as
 * of the last bind.
 */
package com.dalmetix.motimate.ui.fragments.tasks.newtask.recipients.models

import android.graphics.Typeface.BOLD
import android.graphics.Typeface.NORMAL
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatCheckBox

import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ItemTaskRecipientBinding
import com.dalmetix.motimate.extensions.setAccessibilityDoubleTapToSuffix
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.view.buildingblock.AvatarView
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

import kotlin.reflect.full.staticFunctions

class TaskRecipientViewHolder(parent: ViewGroup) :
    BaseViewHolder<ItemTaskRecipientBinding>(inflateBinding(parent)) {

    companion object {
        // Looks up the binding's static inflate(inflater, parent, attach), falling back to inflate(inflater)
        private fun inflateBinding(parent: ViewGroup): ItemTaskRecipientBinding {
            val inflater = LayoutInflater.from(parent.context)

            // If neither a three-parameter nor a one-parameter inflate exists, first throws
            // NoSuchElementException.
            val inflateFn3 = ItemTaskRecipientBinding::class.staticFunctions
                .find { it.name == "inflate" && it.parameters.size == 3 }

            return if (inflateFn3 != null) {
                // Passing false leaves the view unattached, so the RecyclerView can attach it
                // itself.
                inflateFn3.call(inflater, parent, false) as ItemTaskRecipientBinding
            } else {
                ItemTaskRecipientBinding::class.staticFunctions
                    .first { it.name == "inflate" && it.parameters.size == 1 }
                    .call(inflater) as ItemTaskRecipientBinding
            }
        }
    }

    /**
     * The binding lookups are lazy, so each one runs once, on first use, and the result is reused
     * for every later bind.
     */
    private val avatarView by lazy { binding.avatarView }
    private val nameView by lazy { binding.nameView }
    private val checkBox by lazy { binding.checkBox }

    fun bind(model: TaskRecipientModel) {
        bindNameView(model)
        bindUserImageView(model)
        bindCheckBox(model)
        bindView(model)
        applyStyle(model)
    }

    private fun bindNameView(model: TaskRecipientModel) {
        nameView.text = model.recipient.name
    }

    private fun bindUserImageView(model: TaskRecipientModel) {
        // An empty URL becomes null, so AvatarView gets null for a missing URL and for an empty
        // one; for example "" becomes null, while "a.png" is passed through unchanged.
        val avatar = model.recipient.avatarUrl.let { imageUrl ->
            if (imageUrl != null && imageUrl.isEmpty()) {
                return@let null
            }
            return@let model.recipient.avatarUrl
        }

        avatarView.bind(
            AvatarView.Params(
                name = model.recipient.name,
                avatarUrl = avatar,
            )
        )
    }

    private fun bindCheckBox(model: TaskRecipientModel) {
        with(checkBox) {
            isChecked = model.isSelected
            // The listener is replaced on every bind, so a recycled holder toggles the model it
            // currently shows, not an earlier one.
            setOnClickListener { model.toggleSelection() }
        }
    }

    private fun bindViewTitle(holder: TaskRecipientViewHolder) = holder.nameView.text

    private fun bindViewSelected(model: TaskRecipientModel, holder: TaskRecipientViewHolder) =
        if (model.isSelected)
            R.string.titleOptionSelected.toString(holder.context, "")
        else
            ""

    @StringRes
    private fun bindViewAction(model: TaskRecipientModel) =
        if (model.isSelected) R.string.titleUnselect else R.string.titleSelect

    private fun bindView(model: TaskRecipientModel) {
        itemView.apply {
            // The text is the name, then " .. ", then the selected label, or nothing after the
            // dots when the row is unselected. It reads nameView's text, so bindNameView must run
            // before this in bind.
            contentDescription =
                "${bindViewTitle(this@TaskRecipientViewHolder)} .. ${
                    bindViewSelected(
                        model,
                        this@TaskRecipientViewHolder
                    )
                }"
            // The action label is titleUnselect when the row is selected and titleSelect
            // otherwise, matching what a double tap will do.
            setAccessibilityDoubleTapToSuffix(bindViewAction(model)) {
                model.toggleSelection()
                true
            }
        }
    }

    private fun applyStyle(model: TaskRecipientModel) {
        applyFontStyle(nameView, model.isSelected)
    }

    private fun applyFontStyle(view: TextView, isSelected: Boolean) {
        view.setTypeface(null, if (isSelected) BOLD else NORMAL)
    }
}
