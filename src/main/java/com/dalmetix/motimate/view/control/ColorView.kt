/*
 * Draws a filled circle with a ColorInfo's fill paint and, while the view is selected, an outer
 * ring with its selection paint. Radii are recomputed on each size change, and assigning color
 * rebuilds the accessibility text and redraws.
 */
package com.dalmetix.motimate.view.control

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.measureDimensionsWithDesiredSize
import com.dalmetix.motimate.extensions.setAccessibilityDoubleTapToSuffix
import com.dalmetix.motimate.extensions.toDimension
import kotlin.math.ceil
import kotlin.math.min
import kotlin.properties.Delegates

/**
 * Simple view that paints a circle with the given color
 * if the view is selected, it will paint a ring around it
 */
internal class ColorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Any assignment, null included, refreshes accessibility and redraws; with null, onDraw paints
     * nothing.
     */
    var color: ColorInfo? by Delegates.observable(null) { _, _, _ ->
        updateAccessibility()
        invalidate()
    }

    private val stroke = 1f
    private var colorRadius = 0f
    private var selectionRadius = 0f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both desired sides use the same dimension, asking for a square view.
        val height = ceil(R.dimen.color_picker_height.toDimension(context)).toInt()
        measureDimensionsWithDesiredSize(widthMeasureSpec, heightMeasureSpec, height, height).also {
            setMeasuredDimension(it.width, it.height)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Example: a 40x48 view gives 40 / 2 - 2 = 18 for the ring and 9 for the inner circle.
        selectionRadius = min(width, height) / 2f - stroke * 2f
        colorRadius = selectionRadius / 2f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        color?.let { info ->
            canvas.drawCircle(width / 2f, height / 2f, colorRadius, info.colorPaint)

            if (isSelected) {
                canvas.drawCircle(width / 2f, height / 2f, selectionRadius, info.selectionPaint)
            }
        }
    }

    private fun updateAccessibilityPrefix(view: ColorView) = view.color?.color?.explanation?.toString(view.context) ?: ""

    private fun updateAccessibilityName(view: ColorView) = view.color?.color?.name?.toString(view.context) ?: ""

    internal fun updateAccessibility() {
        // A missing explanation or name becomes an empty string, so the description still holds
        // the " .. " separator.
        this.contentDescription = "${updateAccessibilityPrefix(this)} .. ${updateAccessibilityName(this)}"
        // The double-tap action calls callOnClick, which runs any click listener set on this view.
        setAccessibilityDoubleTapToSuffix(R.string.titleSelectColor) {
            callOnClick()
        }
    }
}
