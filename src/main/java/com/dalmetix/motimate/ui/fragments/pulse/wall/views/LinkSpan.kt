/*
 * Shows a link in the mention colour without underline, keeping URLSpan's click handling.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.views

import android.content.Context
import android.text.TextPaint
import android.text.style.URLSpan

internal class LinkSpan(context: Context?, link: String) : URLSpan(link) {
    val color = MentionSpan.color(context)

    override fun updateDrawState(ds: TextPaint) {
        // Super runs first, so the lines below override its link styling.
        super.updateDrawState(ds)
        ds.color = color
        ds.isUnderlineText = false
    }
}
