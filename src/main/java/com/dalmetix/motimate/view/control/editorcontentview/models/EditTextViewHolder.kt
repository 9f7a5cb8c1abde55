/*
 * Inflates the text item layout and, once at construction, lets the supplied hooks set up its
 * MentionEditText; formatting and link toggles go straight to that field.
 */
package com.dalmetix.motimate.view.control.editorcontentview.models

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalmetix.motimate.databinding.ItemEditTextBinding
import com.dalmetix.motimate.model.common.TextBlock
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionEditText
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class EditTextViewHolder(parent: ViewGroup,
                         private val configurator: ((textInput: MentionEditText) -> Unit)? = null,
                         private val onConfigurationCompleted: ((textInput: MentionEditText) -> Unit)? = null)
    : BaseViewHolder<ItemEditTextBinding>(
        ItemEditTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)) {

    val textInput: MentionEditText by lazy { binding.textInput }

    init {
        configure()
    }

    fun toggleFormat(format: TextBlock.StyleRange.Style) {
        textInput.toggleFormat(format)
    }

    fun toggleLink() {
        textInput.toggleLink()
    }

    /**
     * Runs from init, so both hooks fire once per holder rather than on each bind. The
     * configurator runs first so the completion hook sees the configured field, and this first use
     * of textInput triggers its lazy lookup.
     */
    private fun configure() {
        configurator?.invoke(textInput)
        onConfigurationCompleted?.invoke(textInput)
    }

    fun bind(model: EditTextModel) {

    }
}
