package com.dalmetix.motimate.extensions

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

/**
 * Leading margin or bullet point
 * @param marginWidth space from start of line where bullet or tab is positioned
 * @param marginText text drawn in margin
 * @param marginOffset offset to center bullet and length from start
 * @param textOffset offset to leading bullet of text from start
 * @param indentationLevel how many marginWidths is this bullet indented
 */
class TextLeadingMarginSpan(
    private val marginWidth: Float,
    private val marginOffset: Float = 0f,
    private val textOffset: Float = 0f,
    private val indentationLevel: Int = 1,
    private val marginText: String = "\u2022"
) : LeadingMarginSpan {

    override fun getLeadingMargin(first: Boolean): Int {
        // The same margin is used for first and wrapped lines, so continuation lines align with
        // the text, e.g. width 16, level 2, offset 8 gives 40.
        return (marginWidth * indentationLevel + textOffset).toInt()
    }

    override fun drawLeadingMargin(canvas: Canvas, paint: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout) {
        // Margin text is drawn only on the line where the span starts
        if ((text as Spanned).getSpanStart(this) == start) {
            val textWidth = paint.measureText(marginText)
            // The right edge of the margin text sits at width times level plus offset, e.g. 16 × 2
            // − 4 with a 6px bullet gives x 22.
            canvas.drawText(marginText, (marginWidth * indentationLevel + marginOffset - textWidth), baseline.toFloat(), paint)
        }
    }

}
