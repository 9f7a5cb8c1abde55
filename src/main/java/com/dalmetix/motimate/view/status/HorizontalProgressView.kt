/*
 * Draws a horizontal progress bar: a rounded background filling the padded area, a rounded inner
 * bar whose right edge follows the progress clamped to 0..1, and an optional percentage label.
 * Each observable property rebuilds the derived geometry, text or paints and then invalidates, so
 * onDraw only reads cached state. Geometry can only be built once the view has a nonzero size, so
 * onSizeChanged is the first point where progressRect exists. The text paint depends on both the
 * bar height and the text bounds, so it is rebuilt after the rects and the text.
 */
package com.dalmetix.motimate.view.status

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.measureDimensionsWithDesiredSize
import com.dalmetix.motimate.extensions.textBoundsRect
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toRange
import com.dalmetix.motimate.extensions.typedArray
import com.dalmetix.motimate.utils.safeLet
import com.dalmetix.motimate.view.helpers.StandardColor
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.properties.Delegates

class HorizontalProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * The text paint is also rebuilt because a label drawn inside the bar takes the background
     * color.
     */
    var progressBackgroundColor: StandardColor by Delegates.observable(StandardColor.custom(-1)) { _, _, _ ->
        updateBackgroundPaint()
        updateProgressTextPaint()
        invalidate()
    }

    /**
     * Only used when strokeOffset is zero; it caps the bar thickness at the background height.
     */
    private var strokeSize: Float by Delegates.observable(0f) { _, oldValue: Float, newValue: Float ->
        if (oldValue != newValue) {
            updateRects()
            invalidate()
        }
    }

    /**
     * Inset applied to both the top and bottom of the background height; it takes priority over
     * strokeSize.
     */
    private var strokeOffset: Float by Delegates.observable(0f) { _, oldValue: Float, newValue: Float ->
        if (oldValue != newValue) {
            updateRects()
            invalidate()
        }
    }

    var progressColor: Int by Delegates.observable(Color.WHITE) { _, _, _ ->
        updateProgressPaint()
        updateProgressTextPaint()
        invalidate()
    }

    /**
     * The text is refreshed before the paint because the paint measures the text bounds.
     */
    var showProgressPercentage: Boolean by Delegates.observable(false) { _, _, _ ->
        updateText()
        updateProgressTextPaint()
        updateRects()
        invalidate()
    }

    /**
     * Stored unclamped; only updateRects clamps it, so the label can show values such as 150%. The
     * order matters: the paint needs both the new rect height and the new text.
     */
    private var progress: Float by Delegates.observable(0f) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            updateRects()
            updateText()
            updateProgressTextPaint()
            invalidate()
        }
    }

    private var progressText: String? = null
    private var progressTextPaint: TextPaint? = null
    private var progressTextBounds: Rect? = null
    private lateinit var progressPaint: Paint

    private lateinit var backgroundPaint: Paint

    private lateinit var backgroundRect: RectF
    private var backgroundRoundCorners: Float = 0f
    private lateinit var progressRect: RectF
    private var progressRoundCorners: Float = 0f

    fun bind(progress: Float) {
        this.progress = progress
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredSize = ceil(R.dimen.progress_view_horizontal_size.toDimension(context)).toInt()
        val dimens = measureDimensionsWithDesiredSize(widthMeasureSpec, heightMeasureSpec, null, desiredSize)
        setMeasuredDimension(dimens.width, dimens.height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Rebuilds the text paint as well, because its size derives from the bar height.
        updateRects()
        updateProgressTextPaint()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRoundRect(
            backgroundRect, backgroundRoundCorners, backgroundRoundCorners, backgroundPaint
        )
        canvas.drawRoundRect(
            progressRect, progressRoundCorners, progressRoundCorners, progressPaint
        )
        // Drawn last so the label sits on top of both bars.
        progressText?.let { progressText ->
            drawProgressText(canvas, progressText)
        }
    }

    private fun drawProgressText(canvas: Canvas, progressText: String) {
        safeLet(progressTextPaint, progressTextBounds) { paint, bounds ->
            val margins: Float = progressTextMargins()

            // A label inside the bar is right-aligned a margin before the bar's end; otherwise it
            // starts a margin past the bar's end.
            val x: Float = if (isTextInsideProgress()) {
                progressRect.right - paint.measureText(progressText) - margins
            } else {
                progressRect.right + margins
            }

            // exactCenterY is usually negative (above the baseline), so subtracting it centers the
            // glyphs on the bar; for example, top 10, height 20 and a center of -7 give a baseline
            // of 27.
            val y: Float = progressRect.top + progressRect.height() / 2 - bounds.exactCenterY()

            canvas.drawText(progressText, x, y, paint)
        }
    }

    private fun updateText() {
        if (!showProgressPercentage) {
            progressText = null
            progressTextPaint = null
            progressTextBounds = null
            return
        }
        // toInt truncates, so 0.999 shows as 99%.
        progressText = "${(progress * 100).toInt()}%"
    }

    private fun updateRects() {
        // We need proper width and height first.
        if (width == 0 || height == 0) return

        val left = paddingLeft.toFloat()
        val right = (width - paddingRight).toFloat()
        val top = paddingTop.toFloat()
        val bottom = (height - paddingBottom).toFloat()

        backgroundRect = RectF(left, top, right, bottom)

        // Chooses the bar thickness; for example, a background height of 24 with strokeOffset 4
        // gives 16, and the result never drops below divider_width.
        val progressBarSize: Float = when {
            strokeOffset > 0f -> {
                max(
                    backgroundRect.height() - 2 * strokeOffset,
                    R.dimen.divider_width.toDimension(context)
                )
            }
            strokeSize > 0f -> {
                min(backgroundRect.height(), strokeSize)
            }
            else -> {
                backgroundRect.height()
            }
        }

        // Half of the vertical space left over, also applied horizontally. For height 24 and a bar
        // of 16 this gives 4; with left 0, right 100 and progress 0.25 the track is 92 and the
        // right edge is 96 - 92*0.75 = 27.
        val margins: Float = max(height - progressBarSize, 0f) / 2
        val progressFraction: Float = progress.toRange(0f, 1f)
        progressRect = RectF(
            left + margins,
            top + margins,
            right - margins - (right - left - margins * 2) * (1 - progressFraction),
            bottom - margins
        )

        // A radius of half the height gives fully rounded ends.
        backgroundRoundCorners = height / 2f
        progressRoundCorners = progressBarSize / 2f
    }

    private fun updateProgressPaint() {
        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = progressColor
            this.style = Paint.Style.FILL
        }
    }

    private fun updateBackgroundPaint() {
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = progressBackgroundColor.color(context)
            this.style = Paint.Style.FILL
        }
    }

    private fun updateProgressTextPaint() {
        if (!showProgressPercentage) {
            progressTextPaint = null
            progressTextBounds = null
            return
        }
        // Before the first layout there is no rect to size the text from, so the previous paint is
        // kept.
        if (!::progressRect.isInitialized) return
        progressTextPaint = TextPaint().apply {
            textSize = progressRect.height() * 0.7f
            isFakeBoldText = true
            // Measured with this paint's size and bold setting, and assigned before the color
            // because isTextInsideProgress reads progressTextBounds.
            progressTextBounds = progressText?.textBoundsRect(this)
            // The background color keeps a label inside the filled bar in contrast with it.
            color = if (isTextInsideProgress()) {
                progressBackgroundColor.color(context)
            } else {
                progressColor
            }
        }
    }

    private fun isTextInsideProgress(): Boolean {
        if (!showProgressPercentage) return false
        if (progressTextBounds == null) return false
        // The label fits when the bar is at least the text width plus a margin on each side; a 16
        // px bar gives margins of 4, so 30 px of text needs 38 px of bar.
        return progressRect.width() >= progressTextBounds!!.width() + 2 * progressTextMargins()
    }

    private fun progressTextMargins(): Float =
        if (!::progressRect.isInitialized) 0f else progressRect.height() / 4

    init {
        // Set first so backgroundPaint exists before any attribute is read; StandardColor.from
        // replaces it below.
        progressBackgroundColor = StandardColor.StandardLightOnDark
        // Each assignment here runs that property's observer.
        context.typedArray(attrs, R.styleable.HorizontalProgressView) {
            strokeSize = getDimension(R.styleable.HorizontalProgressView_strokeSize, strokeSize)
            strokeOffset =
                getDimension(R.styleable.HorizontalProgressView_strokeOffset, strokeOffset)
            progressColor = getColor(R.styleable.HorizontalProgressView_progressIndicatorColor,
                progressColor)
            showProgressPercentage =
                getBoolean(R.styleable.HorizontalProgressView_progressIndicatorShowPercentage,
                    showProgressPercentage)
            progressBackgroundColor = StandardColor.from(
                context,
                this,
                R.styleable.HorizontalProgressView_progressIndicatorBackgroundType,
                R.styleable.HorizontalProgressView_progressIndicatorBackgroundColor
            )
        }
    }
}
