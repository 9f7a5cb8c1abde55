/*
 * Image view that clips its drawn image to a rounded rectangle and gives the view outline the same
 * shape. Each size change rebuilds the shared path from the current width, height and
 * cornerRadius, then installs an outline provider that reads that path; onDraw clips the canvas to
 * it before the image is drawn.
 */
package com.dalmetix.motimate.view.control

import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.toDimension
import kotlin.properties.Delegates

class CornerRadiusImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Shared by onDraw and the outline provider; it stays empty until the first size change.
     */
    private val outlinePath = Path()
    var cornerRadius: Float by Delegates.observable(
        R.dimen.mini_button_corner_radius.toDimension(context)
    ) { _, _, _ ->
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        generateOutlinePath()
        updateOutlineProvider()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.clipPath(outlinePath)
        super.onDraw(canvas)
    }

    private fun generateOutlinePath() {
        // Rewind drops the previous contour so the new rectangle is not added on top of the old
        // one.
        outlinePath.rewind()
        outlinePath.addRoundRect(
            RectF(0F, 0F, width.toFloat(), height.toFloat()),
            cornerRadius,
            cornerRadius,
            Path.Direction.CCW
        )
    }

    private fun updateOutlineProvider() {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                if (!outlinePath.isEmpty) {
                    // setPath takes any path from API 30; older levels only offer setConvexPath,
                    // and a rounded rectangle is convex. An empty path leaves the outline
                    // untouched.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        outline?.setPath(outlinePath)
                    } else {
                        outline?.setConvexPath(outlinePath)
                    }
                }
            }
        }
    }
}
