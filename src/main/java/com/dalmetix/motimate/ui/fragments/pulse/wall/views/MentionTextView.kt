/*
 * Renders mention text through TextBlocksRenderer and lets its spans take taps. Touches go to the
 * LinkMovementMethod first. If it doesn't consume them, an ACTION_UP with a click listener set
 * becomes a normal click. The renderer's mention callback is wired once in the constructor and
 * forwards to whichever handler the latest bind stored.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.views

import android.content.Context
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import com.dalmetix.motimate.model.common.Mention
import com.dalmetix.motimate.model.common.TextBlocks
import com.dalmetix.motimate.model.common.isNullOrEmpty
import com.dalmetix.motimate.utils.ui.TextBlocksRenderer

class MentionTextView : AppCompatTextView {
    private val textBlocksRenderer: TextBlocksRenderer by lazy { TextBlocksRenderer() }
    private var onMentionClickHandler: ((Mention) -> Unit)? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        movementMethod = LinkMovementMethod.getInstance()
        textBlocksRenderer.onMentionClick = ::onMentionClick
    }

    // Links get the touch first; anything they don't consume is handled as a normal touch.
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val text = text

        return if (movementMethod is LinkMovementMethod && text is Spannable) {
            movementMethod.onTouchEvent(this, text, event) || handleTouchEvent(event)
        } else {
            super.dispatchTouchEvent(event)
        }
    }

    fun bind(parameters: Parameters) {
        text = mentionedText(parameters)
        // A null method turns off span clicks, and dispatchTouchEvent then falls back to the
        // default touch handling.
        movementMethod = if (parameters.isLinksClickable) LinkMovementMethod.getInstance() else null
        onMentionClickHandler = parameters.onMentionClick
    }

    fun bind(text: CharSequence?) = bind(Parameters(text))

    private fun onMentionClick(mention: Mention) {
        onMentionClickHandler?.invoke(mention)
    }

    /**
     * Structured blocks win over plain text when both are given; with neither, the view's text is
     * cleared to null.
     */
    private fun mentionedText(parameters: Parameters) = when {
        !parameters.textBlocks.isNullOrEmpty() -> textBlocksRenderer.formattedText(parameters.textBlocks, parameters.isLinksClickable)
        !parameters.text.isNullOrEmpty() -> textBlocksRenderer.formattedText(parameters.text, parameters.mentions, parameters.isLinksClickable)
        else -> null
    }

    private fun handleTouchEvent(event: MotionEvent): Boolean {
        // Only the up event triggers the click; every other event, or an up with no listener, goes
        // to the TextView's own handling.
        return if (event.action == MotionEvent.ACTION_UP && hasOnClickListeners()) {
            performClick()
            true
        } else {
            super.onTouchEvent(event)
        }
    }

    /**
     * Only text is required. Links are clickable by default, and with no onMentionClick mention
     * taps do nothing.
     */
    data class Parameters(val text: CharSequence?,
                          val textBlocks: TextBlocks? = null,
                          val mentions: List<Mention>? = null,
                          val isLinksClickable: Boolean = true,
                          val onMentionClick: ((Mention) -> Unit)? = null)
}
