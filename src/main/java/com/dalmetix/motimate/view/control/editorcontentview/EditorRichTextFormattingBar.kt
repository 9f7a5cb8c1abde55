/*
 * Shows bold, italic, underline and link buttons. Each click first applies the change to the
 * attached MentionEditText, if one is set, then calls the matching callback, if set. Either, both
 * or neither may be attached.
 */
package com.dalmetix.motimate.view.control.editorcontentview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalmetix.motimate.databinding.ViewRichTextFormattingBarBinding
import com.dalmetix.motimate.model.common.TextBlock.StyleRange.Style
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionEditText
import com.dalmetix.motimate.view.control.RoundedCornersButton

class EditorRichTextFormattingBar @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
	/**
	 * Inflates with this view as the attached parent. It must come before the button fields,
	 * because their initializers read from the binding in declaration order.
	 */
	private val binding = ViewRichTextFormattingBarBinding.inflate(LayoutInflater.from(context), this, true)

	private val formattingBoldButton = binding.formatBoldButton.setupAsFormatButton(Style.BOLD)
	private val formattingItalicButton = binding.formatItalicButton.setupAsFormatButton(Style.ITALIC)
	private val formattingUnderlinButton = binding.formatUnderlineButton.setupAsFormatButton(Style.UNDERLINE)
	private val formattingLinkButton = binding.formatLinkButton.setupAsLinkButton()

	var onToggleFormatRequested: ((Style) -> Unit)? = null

	var onToggleLinkRequested: (() -> Unit)? = null

	var mentionEditText: MentionEditText? = null

	/**
	 * Returns the receiver so the setup can run inside the field initializers above.
	 */
	private fun RoundedCornersButton.setupAsFormatButton(format: Style): RoundedCornersButton {
		setOnClickListener {
			mentionEditText?.toggleFormat(format)
			onToggleFormatRequested?.invoke(format)
		}
		return this
	}

	private fun RoundedCornersButton.setupAsLinkButton(): RoundedCornersButton {
		setOnClickListener {
			mentionEditText?.toggleLink()
			onToggleLinkRequested?.invoke()
		}
		return this
	}

}
