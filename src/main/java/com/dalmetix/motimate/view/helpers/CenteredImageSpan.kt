package com.dalmetix.motimate.view.helpers

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan

/**
 * An inline image centred on the middle of the text line, between ascent and descent.
 */
class CenteredImageSpan(private val image: Drawable) : DynamicDrawableSpan() {

    /**
     * A drawable without bounds is drawn at its intrinsic size.
     */
    override fun getDrawable(): Drawable = image.apply {
        if (bounds.isEmpty) setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val bounds = drawable.bounds
        fm?.let {
            // Grows the line only when the image is taller than the text.
            val textMetrics = paint.fontMetricsInt
            val centre = (textMetrics.descent + textMetrics.ascent) / 2
            it.ascent = minOf(textMetrics.ascent, centre - bounds.height() / 2)
            it.descent = maxOf(textMetrics.descent, centre + bounds.height() / 2)
            it.top = it.ascent
            it.bottom = it.descent
        }
        return bounds.right
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val image = drawable
        val textMetrics = paint.fontMetricsInt
        val transY = y + (textMetrics.descent + textMetrics.ascent) / 2 - image.bounds.height() / 2
        canvas.save()
        canvas.translate(x, transY.toFloat())
        image.draw(canvas)
        canvas.restore()
    }
}
