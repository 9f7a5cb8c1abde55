/*
 * A FrameLayout that draws one line of text, centred, on a pill-shaped background whose corner
 * radius is half the view's height. Style attributes seed the observable colour and size
 * properties in init. Each later change rebuilds either the background drawable or the text paint,
 * then asks for a new layout or just a redraw. bind swaps the text, and refresh re-lays out only
 * when the wanted width differs from the current width.
 */
package com.dalmetix.motimate.view.status

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.measureDimensionsWithDesiredSize
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.typedArray
import com.dalmetix.motimate.extensions.uppercaseDefault
import com.dalmetix.motimate.utils.ui.DrawableBuilder
import android.widget.FrameLayout
import kotlin.math.ceil
import kotlin.math.max
import kotlin.properties.Delegates.observable

class BadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // region Properties
    private lateinit var textPaint: Paint
    /**
     * Changing the stroke width rebuilds the background before the new layout pass.
     */
    var borderWidth by observable(R.dimen.divider_width.toDimension(context)) { _, _, _ ->
        updateBadgeDrawable()
        requestLayout()
    }
    /**
     * Nullable so a null border is drawn as a transparent stroke in updateBadgeDrawable.
     */
    var borderColor by observable(R.color.background_light.toColor(context) as Int?) { _, _, _ ->
        updateBadgeDrawable()
        invalidate()
    }
    var badgeColor by observable(R.color.standard_blue.toColor(context) as Int?) { _, _, _ ->
        updateBadgeDrawable()
        invalidate()
    }
    var textColor by observable(R.color.background_light.toColor(context)) { _, _, _ ->
        updatePaints()
        invalidate()
    }
    /**
     * Needs a layout pass because desiredSize measures the text with this size.
     */
    var textSize by observable(R.dimen.small_text_size.toDimension(context)) { _, _, _ ->
        updatePaints()
        requestLayout()
    }
    private var text = ""
    /**
     * Applied only once, by updatePadding in init.
     */
    private val minPadding = R.dimen.badge_padding_horizontal.toDimension(context)
    // endregion

    // region Constructors
    init {
        // Get attributes
        context.typedArray(attrs, R.styleable.BadgeView) {
            // Each read falls back to the current value, so a missing attribute keeps the resource
            // default. The assignment also runs the property's observer.
            borderColor = getColor(
                R.styleable.BadgeView_borderColor,
                borderColor!!
            )
            badgeColor = getColor(
                R.styleable.BadgeView_badgeColor,
                badgeColor!!
            )
            textColor = getColor(
                R.styleable.BadgeView_textColor,
                textColor
            )
            textSize = getDimension(
                R.styleable.BadgeView_textSize,
                textSize
            )
            val uppercase = getBoolean(
                R.styleable.BadgeView_textAllCaps,
                false
            )
            // A missing text attribute yields null, which toUpperCase keeps, so the text ends up
            // empty.
            text = getString(R.styleable.BadgeView_text).toUpperCase(uppercase) ?: ""
        }

        // Prepare view
        updatePadding()
        // Must run before any measure pass, since desiredSize reads textPaint.
        updatePaints()
        updateBadgeDrawable()
    }
    // endregion

    // region Parent overrides
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Calculate desired width and height
        val desiredSize = desiredSize()

        // Set measured dimensions
        val dim = measureDimensionsWithDesiredSize(
            widthMeasureSpec,
            heightMeasureSpec,
            desiredSize.width,
            desiredSize.height
        )
        setMeasuredDimension(dim.width, dim.height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The corner radius comes from the height, which is still 0 during init, so the drawable
        // is rebuilt once the real size is known.
        updateBadgeDrawable()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Set text position
        val width = width - paddingLeft - paddingRight
        val height = height - paddingTop - paddingBottom

        // Draw text
        canvas.drawText(
            text,
            width / 2f + paddingLeft,
            height / 2f + paddingTop - (textPaint.descent() + textPaint.ascent()) / 2,
            textPaint
        )
    }
    // endregion

    // region Public functions
    fun bind(value: Int) {
        bind(value.toString())
    }
    fun bind(value: String) {
        text = value
        refresh()
    }
    // endregion

    // region Private helpers
    private fun String?.toUpperCase(shouldConvert: Boolean) =
        if (shouldConvert) this?.uppercaseDefault() else this

    private fun updatePadding() {
        // Adjust to minimum padding
        val left = max(paddingLeft, minPadding.toInt())
        // Keeps whichever is larger, the XML padding or the minimum.
        val right = max(paddingRight, minPadding.toInt())

        setPadding(left, paddingTop, right, paddingBottom)
    }

    internal fun updateBadgeDrawable() {
        val drawable = DrawableBuilder
            .rectangle(height / 2f)
            .stroke(borderWidth.toInt(), borderColor ?: Color.TRANSPARENT)
            .fill(badgeColor)
            .get()

        background = drawable
    }

    internal fun updatePaints() {
        // Text paint
        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textColor
            textAlign = Paint.Align.CENTER
            textSize = this@BadgeView.textSize
        }
    }

    /**
     * The height is fixed by badge_size, so only the width can change with new text. A plain
     * redraw is enough when the width matches.
     */
    private fun refresh() {
        // Size has changed
        if (width != desiredSize().width)
            requestLayout()

        // Size unchanged
        else invalidate()
    }

    private fun desiredSize(): android.util.Size {
        // Calculate width and height
        val drawableHeight = ceil(R.dimen.badge_size.toDimension(context))
            .toInt()

        // The width is never below the height, so short text gives a circle. For example,
        // badge_size 20.4 gives a height of 21. Text measuring 8.2 rounds up to 9, and with
        // padding of 6 on each side the total is 21, giving a width of 21.
        val drawableWidth = max(
            drawableHeight,
            ceil(textPaint.measureText(text)).toInt() +
                    paddingLeft +
                    paddingRight
        )

        return android.util.Size(drawableWidth, drawableHeight)
    }
    // endregion
}
