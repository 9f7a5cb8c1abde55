/*
 * Crops and positions a Lottie animation inside the padded area of the view through an image
 * matrix instead of a stock scale type. Each change to an offset ratio, the scale, the composition
 * or the view size recomputes the matrix. It picks a scale, works out which part of the
 * composition fits in the viewport, and maps that part onto the view with setRectToRect.
 */
package com.dalmetix.motimate.view.patched

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import kotlin.properties.Delegates

class CroppingLottieAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LottieAnimationView(context, attrs, defStyle) {

    /**
     * Ratios from 0 to 1 slide the viewport along any excess, so 0 shows the start edge and 1 the
     * end edge. Values outside that range shift it further and also zoom in.
     */
    var horizontalOffsetRatio by Delegates.observable(0.5f) { _, _, _ -> applyCropOffset() }
    var verticalOffsetRatio by Delegates.observable(1f) { _, _, _ -> applyCropOffset() }
    /**
     * When non-null, this fixed scale is used in place of the fit-to-cover scale.
     */
    var animationScale : Float? by Delegates.observable(null) { _, _, _ -> applyCropOffset() }

    init {
        scaleType = ImageView.ScaleType.MATRIX
    }

    // Fall back to defaults while the delegates are not yet initialized.
    private val safeHorizontalOffsetRatio: Float get() = try { horizontalOffsetRatio } catch (e: Throwable) { 0.5f}
    private val safeVerticalOffsetRatio: Float get() = try { verticalOffsetRatio } catch (e: Throwable) { 1f}
    private val safeAnimationScale : Float? get() = try { animationScale } catch (e: Throwable) { 1f}

    override fun setComposition(composition: LottieComposition) {
        super.setComposition(composition)
        applyCropOffset()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        applyCropOffset()
    }

    private fun applyCropOffset() {
        val matrix = imageMatrix

        val applicableWidth: Int = width - paddingLeft - paddingRight
        val applicableHeight: Int = height - paddingTop - paddingBottom

        val nativeWidth: Int = composition?.bounds?.width() ?: 0
        val nativeHeight: Int = composition?.bounds?.height() ?: 0

        // A 1000x500 area with a 400x400 composition gives 400*500 < 400*1000, so the width is
        // fitted at 1000/400 = 2.5. That makes the viewport 400x200, and a vertical ratio of 1
        // puts offsetY at 200, showing the bottom half.
        val scale = safeAnimationScale ?:
            if (nativeWidth * applicableHeight > nativeHeight * applicableWidth) {
                applicableHeight.toFloat() / nativeHeight * animationScale(safeVerticalOffsetRatio)
            } else {
                applicableWidth.toFloat() / nativeWidth * animationScale(safeHorizontalOffsetRatio)
            }

        val scaledViewPortWidth = applicableWidth.toFloat() / scale
        val scaledViewPortHeight = applicableHeight.toFloat() / scale

        val offsetX = safeHorizontalOffsetRatio * (nativeWidth - scaledViewPortWidth) + animationOffset(safeHorizontalOffsetRatio) * nativeWidth
        val offsetY = safeVerticalOffsetRatio * (nativeHeight - scaledViewPortHeight) + animationOffset(safeVerticalOffsetRatio) * nativeHeight

        matrix.setRectToRect(
            RectF(offsetX, offsetY, offsetX + scaledViewPortWidth, offsetY + scaledViewPortHeight),
            RectF(0f, 0f, applicableWidth.toFloat(), applicableHeight.toFloat()),
            Matrix.ScaleToFit.FILL
        )

        imageMatrix = matrix
    }

    private fun animationScale(ratio: Float): Float {
        // For ratio 1.25 the offset is -0.25, so the zoom is 1/0.75, about 1.33.
        val offset = Math.abs(animationOffset(ratio))
        return if (offset != 1f) 1 / (1 - offset)
        else 1f
    }

    /**
     * Below 0 this gives a positive shift and above 1 a negative one, each as a fraction of the
     * native size.
     */
    private fun animationOffset(ratio: Float): Float = when {
        ratio < 0 -> -ratio
        ratio > 1 -> 1 - ratio
        else -> 0f
    }

}
