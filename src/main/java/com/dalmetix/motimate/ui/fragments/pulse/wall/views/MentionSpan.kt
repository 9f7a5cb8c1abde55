/*
 * Makes a mention tappable. It draws in the shared mention colour without underline, and a tap
 * passes its Mention to the optional callback. With no callback, a tap does nothing.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.views

import android.content.Context
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.model.common.Mention

internal class MentionSpan(context: Context, val mention: Mention, val onClick: ((Mention) -> Unit)? = null) : ClickableSpan() {
    private val color = color(context)

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = color
        ds.isUnderlineText = false
    }

    override fun onClick(view: View) {
        onClick?.invoke(mention)
    }

    companion object {
        /**
         * Falls back to plain blue when no context is available to resolve the resource colour.
         */
        fun color(context: Context?) = context?.let { R.color.standard_blue.toColor(it) } ?: Color.BLUE
    }
}
