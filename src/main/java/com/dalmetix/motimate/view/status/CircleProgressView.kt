/*
 * Draws a round progress indicator: a filled background disc with a filled pie slice over it,
 * sized by a progress fraction. Each assignment to either color goes through an observable
 * delegate, which rebuilds that color's paint and redraws. The init block assigns both colors so
 * their paints exist before drawing. onSizeChanged builds the drawing rectangle that onDraw needs,
 * and bind only stores the progress and redraws.
 */
package com.dalmetix.motimate.view.status

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.measureDimensionsWithDesiredSize
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toRange
import com.dalmetix.motimate.extensions.typedArray
import com.dalmetix.motimate.view.helpers.StandardColor
import kotlin.math.ceil
import kotlin.properties.Delegates.observable

class CircleProgressView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /* PROPERTIES */

    var progressColor: Int by observable(Color.BLACK) { _, _, _ ->
        updateProgressPaint()
        invalidate()
    }

    /**
     * The paint's color is resolved from this StandardColor with the view's context whenever the
     * paint is rebuilt.
     */
    var backgroundColor: StandardColor by observable(StandardColor.custom(Color.WHITE)) { _, _, _ ->
        updateBackgroundPaint()
        invalidate()
    }

    /**
     * Stored as given; onDraw passes it through toRange(0f, 1f) before scaling by 360, so 0.25
     * gives a 90° sweep.
     */
    private var progress: Float by observable(0f) { _, _, _ -> invalidate() }

    /* PAINTS */

    private lateinit var progressPaint: Paint

    private lateinit var backgroundPaint: Paint

    /* PADDING AND RECT */

    private lateinit var progressRect: RectF

    /* CONSTRUCTOR */

    init {
        // Assigned before the attributes are read so getColor falls back to this resource color
        // when the attribute is absent.
        progressColor = R.color.rounded_button_background_dark.toColor(context)
        context.typedArray(attrs, R.styleable.CircleProgressView) {
            progressColor = getColor(
                    R.styleable.CircleProgressView_progressIndicatorColor,
                    progressColor
            )
            backgroundColor = StandardColor.from(
                    context,
                    this,
                    R.styleable.CircleProgressView_progressIndicatorBackgroundType,
                    R.styleable.CircleProgressView_progressIndicatorBackgroundColor
            )
        }
    }

    /* LIFECYCLE */

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The dimension may be fractional, so ceil rounds it up, e.g. 47.5 becomes 48, and the
        // desired size never falls short.
        val desiredSize = ceil(R.dimen.progress_view_course_timelapse_size.toDimension(context)).toInt()
        measureDimensionsWithDesiredSize(
                widthMeasureSpec,
                heightMeasureSpec,
                desiredSize,
                desiredSize
        ).run { setMeasuredDimension(width, height) }
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        val left: Float = paddingLeft.toFloat()
        val right: Float = (width.toFloat() - paddingRight)
        val top: Float = paddingTop.toFloat()
        val bottom: Float = (height.toFloat() - paddingBottom)
        // For a 100×100 view with padding 10 on every side this gives (10, 10, 90, 90). The disc
        // and the slice share it, so the slice stays inside the disc.
        progressRect = RectF(left, top, right, bottom)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The background is drawn first so the progress slice paints over it.
        canvas.drawOval(progressRect, backgroundPaint)
        // Filled pie slice starting at 12 o'clock, clockwise by progress
        canvas.drawArc(progressRect, 270f, progress.toRange(0f, 1f) * 360f, true, progressPaint)
    }

    /* PUBLIC METHODS */

    fun bind(progress: Float) {
        this.progress = progress
    }

    /* HELPERS */

    // Paint

    internal fun updateProgressPaint() {
        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = progressColor
            style = Paint.Style.FILL
        }
    }

    internal fun updateBackgroundPaint() {
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The color is taken when the paint is built, so a new backgroundColor needs this
            // rebuild.
            color = backgroundColor.color(context)
            style = Paint.Style.FILL
        }
    }

}
