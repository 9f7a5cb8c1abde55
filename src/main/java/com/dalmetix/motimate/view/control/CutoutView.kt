/*
 * FrameLayout that erases a centred square with rounded corners from what it has drawn in its own
 * layer, then marks each corner of that hole with a stroked quarter arc and two short straight
 * lines. onDraw sizes the square from the shorter padded side. It clears the square with a
 * CLEAR-mode paint, then draws the decorations. The private CornerType enum turns one corner's
 * bounding box into the arc rectangle, start angle and line endpoints for that corner. Children
 * are drawn after onDraw, so they are not erased by the cutout.
 */
package com.dalmetix.motimate.view.control

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import kotlin.math.min

/*
 * View class that implements a cutout with rounded corners in the middle of the view.
 */

class CutoutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // A software layer gives the view its own offscreen bitmap, so the CLEAR paint below
        // erases pixels of this view only and leaves transparency behind.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /*
     * Properties
     */

    private val paint = Paint().apply {
        alpha = 0
        isAntiAlias = true
        color = Color.TRANSPARENT
        // CLEAR ignores colour and alpha and sets every covered pixel to fully transparent.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    private val cornerPaint = Paint().apply {
        style = Paint.Style.STROKE
        isAntiAlias = true
        color = R.color.text_light.toColor(context)
    }

    private val cornerRadius = R.dimen.cutout_rounded_corners.toDimension(context)
    private val strokeWidth = R.dimen.cutout_rounded_corners_line_width.toDimension(context)
    private val lineLength = cornerRadius * 0.5F
    /**
     * Arcs and lines are moved outward by this much, so the stroke sits just outside the cut edge
     * instead of centred on it.
     */
    private val lineOffset = strokeWidth * 0.3F

    init {
        cornerPaint.strokeWidth = strokeWidth
    }

    /*
     * Drawing
     */

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // For square rounded corners let cutoutSize reflect the shorter side
        val cutoutSize =
            min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom)

        // Centring uses the full width and height, not the padded area. For example, 300 by 200
        // with padding 10 on each side gives size min(280, 180) = 180, start (60, 10) and end
        // (240, 190).
        val cutoutStartX = (width - cutoutSize) / 2F
        val cutoutStartY = (height - cutoutSize) / 2F
        val cutoutEndX = cutoutStartX + cutoutSize
        val cutoutEndY = cutoutStartY + cutoutSize

        drawCutoutWithCorners(canvas, cutoutStartX, cutoutStartY, cutoutEndX, cutoutEndY, cornerRadius)
    }

    private fun drawCutoutWithCorners(
        canvas: Canvas,
        startX: Float,
        startY: Float,
        endX: Float,
        endY: Float,
        cornerRadius: Float
    ) {
        // The same radius is used for the hole and for the arc diameter below, so the stroke
        // follows the cut curve.
        canvas.drawRoundRect(startX, startY, endX, endY, cornerRadius, cornerRadius, paint)
        drawCorners(canvas, startX, startY, endX, endY)
    }

    /*
     * Drawing of corners
     */

    private fun drawCorners(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
        // Arcs for all four corners come first; the lines then continue from each arc's ends.
        CornerType.values().forEach { type -> drawCornerArc(canvas, left, top, right, bottom, type) }

        // Each corner gets a square box of this side anchored at that corner, for example 20 + 10
        // = 30, which CornerType uses to place the lines.
        val offsetFromCorner = cornerRadius + lineLength
        drawCornerLines(canvas, left, top, left + offsetFromCorner, top + offsetFromCorner, CornerType.TOP_LEFT)
        drawCornerLines(canvas, right - offsetFromCorner, top, right, top + offsetFromCorner, CornerType.TOP_RIGHT)
        drawCornerLines(canvas, left, bottom - offsetFromCorner, left + offsetFromCorner, bottom, CornerType.BOTTOM_LEFT)
        drawCornerLines(canvas, right - offsetFromCorner, bottom - offsetFromCorner, right, bottom, CornerType.BOTTOM_RIGHT)
    }

    private fun drawCornerArc(
        canvas: Canvas,
        startX: Float,
        startY: Float,
        endX: Float,
        endY: Float,
        cornerType: CornerType
    ) {

        // The arc rectangle is a 2 * radius square shifted outward by lineOffset, and each arc
        // sweeps 90 degrees clockwise from the corner's start angle.
        cornerType.arcRect(
            startX,
            startY,
            endX,
            endY,
            lineOffset,
            2 * cornerRadius
        ).let { rect ->
            canvas.drawArc(
                rect.left,
                rect.top,
                rect.right,
                rect.bottom,
                cornerType.startAngle(),
                90F,
                false,
                cornerPaint
            )
        }
    }

    private fun drawCornerLines(
        canvas: Canvas,
        startX: Float,
        startY: Float,
        endX: Float,
        endY: Float,
        cornerType: CornerType
    ) {

        cornerType.horizontalLine(
            startX,
            startY,
            endX,
            endY,
            lineOffset,
            lineLength
        ).let { horizontalLine ->
            canvas.drawLine(
                horizontalLine.left,
                horizontalLine.top,
                horizontalLine.right,
                horizontalLine.bottom,
                cornerPaint
            )
        }

        cornerType.verticalLine(
            startX,
            startY,
            endX,
            endY,
            lineOffset,
            lineLength
        ).let { verticalLine ->
            canvas.drawLine(
                verticalLine.left,
                verticalLine.top,
                verticalLine.right,
                verticalLine.bottom,
                cornerPaint
            )
        }
    }

    /*
     * Corner type computations
     */

    private enum class CornerType {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT;

        /**
         * Android angles start at 3 o'clock and run clockwise, so 180 to 270 covers the top-left
         * quarter and 0 to 90 the bottom-right.
         */
        fun startAngle() = when (this) {
            TOP_LEFT -> 180F
            TOP_RIGHT -> 270F
            BOTTOM_LEFT -> 90F
            BOTTOM_RIGHT -> 0F
        }

        fun arcRect(startX: Float, startY: Float, endX: Float, endY: Float, lineOffset: Float, diameter: Float) = when (this) {
            TOP_LEFT -> RectF(startX - lineOffset, startY - lineOffset, startX - lineOffset + diameter, startY - lineOffset + diameter)
            TOP_RIGHT -> RectF(endX + lineOffset - diameter, startY - lineOffset, endX + lineOffset, startY - lineOffset + diameter)
            BOTTOM_LEFT -> RectF(startX - lineOffset, endY + lineOffset - diameter, startX - lineOffset + diameter, endY + lineOffset)
            BOTTOM_RIGHT -> RectF(endX + lineOffset - diameter, endY + lineOffset - diameter, endX + lineOffset, endY + lineOffset)
        }

        /**
         * Each line starts where its arc ends. For example, with left 60, top 10, radius 20,
         * length 10 and offset 3, the top-left arc rectangle is (57, 7, 97, 47) and its top point
         * is at x 77. The box ends at x 90, so the horizontal line runs from x 77 to 87 at y 7.
         */
        fun horizontalLine(startX: Float, startY: Float, endX: Float, endY: Float, lineOffset: Float, lineLength: Float) = when (this) {
            TOP_LEFT -> RectF(endX - lineOffset - lineLength, startY - lineOffset, endX - lineOffset, startY - lineOffset)
            TOP_RIGHT -> RectF(startX + lineOffset, startY - lineOffset, startX + lineOffset + lineLength, startY - lineOffset)
            BOTTOM_LEFT -> RectF(endX - lineOffset - lineLength, endY + lineOffset, endX - lineOffset, endY + lineOffset)
            BOTTOM_RIGHT -> RectF(startX + lineOffset, endY + lineOffset, startX + lineOffset + lineLength, endY + lineOffset)
        }

        /**
         * Same trace as above for the vertical line: the top-left box ends at y 40, so the line
         * runs from y 27 to 37 at x 57, and 27 is where the arc's left end lies.
         */
        fun verticalLine(startX: Float, startY: Float, endX: Float, endY: Float, lineOffset: Float, lineLength: Float) = when (this) {
            TOP_LEFT -> RectF(startX - lineOffset, endY - lineOffset - lineLength, startX - lineOffset, endY - lineOffset)
            TOP_RIGHT -> RectF(endX + lineOffset, endY - lineOffset - lineLength, endX + lineOffset, endY - lineOffset)
            BOTTOM_LEFT -> RectF(startX - lineOffset, startY + lineOffset, startX - lineOffset, startY + lineOffset + lineLength)
            BOTTOM_RIGHT -> RectF(endX + lineOffset, startY + lineOffset, endX + lineOffset, startY + lineOffset + lineLength)
        }
    }
}
