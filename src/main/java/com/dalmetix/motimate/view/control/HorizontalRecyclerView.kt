/*
 * Scrolls items horizontally, snaps them into place, and shrinks items the farther they sit from
 * the centre. Every scroll callback posts a pass over the attached children that sets each one's
 * scale, pivot and elevation from rampScale, which compares the child's centre with the list's
 * centre. The nested snap helper records the position a fling targets and skips the final snap
 * when that position is the first or last item.
 */
package com.dalmetix.motimate.view.control

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.toDimension
import kotlin.math.abs
import kotlin.math.max

class HorizontalRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {
    /**
     * A negative value is stored as 0; there is no upper bound here.
     */
    var minScale = MIN_SCALE
        set(value) { field = max(value, 0.0) }
    /**
     * Clamped to 0..1, so even a centred item is never drawn larger than its laid-out size.
     */
    var maxScale = MAX_SCALE
        set(value) { field = value.coerceIn(0.0, 1.0) }

    interface Listener {
        fun onItemSelected(index: Int)
    }

    companion object {
        /**
         * Items whose centre lies within 0.7 item widths of the list centre keep maxScale; only
         * beyond that does the scale ramp down.
         */
        const val RAMP_RATIO = 0.7
        const val MIN_SCALE = 0.95
        const val MAX_SCALE = 1.0
    }

    init {
        isNestedScrollingEnabled = false
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        HorizontalSnapHelper().apply {
            attachToRecyclerView(this@HorizontalRecyclerView)
        }
        addOnScrollListener(object: OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                onScrollChanged()
            }
        })
    }

    private fun onScrollChanged() {
        // Posted so the pass runs after onScrolled returns, reading the child positions at that
        // later point.
        post {
            // Ramp scales
            for (i in 0 until childCount) {
                getChildAt(i).apply {
                    val childCenter = (left + right)/2.0
                    val parentCenter = this@HorizontalRecyclerView.width/2.0
                    val scaleFactor =  rampScale(this)
                    scaleX = scaleFactor.toFloat()
                    scaleY = scaleFactor.toFloat()
                    // Pivoting on the edge nearest the list centre keeps that edge fixed, so a
                    // shrinking item contracts toward the centre instead of about its own middle.
                    pivotX = if (childCenter < parentCenter) width.toFloat() else 0f
                    // With the default scales the result drops under 0.99 once the centre offset
                    // passes 0.76 item widths, and such items lose their elevation.
                    elevation = if (scaleFactor < 0.99) 0f else R.dimen.list_item_elevation.toDimension(this@HorizontalRecyclerView.context)
                }
            }
            invalidate()
        }
    }

    private fun rampScale(v: View): Double {
        val viewCenter = (v.left + v.right) / 2.0
        val parentCenter = width / 2.0
        // Offset of the child's centre from the list centre, measured in child widths and signed
        // by side.
        val distanceFactor = (viewCenter - parentCenter) / v.width
        val rampFactor = maxScale - minScale
        return if (abs(distanceFactor) > RAMP_RATIO) {
            // Example with defaults: an offset of 0.85 gives factor 0.5 and scale 0.975; an offset
            // of 1 gives minScale 0.95; past 1 the factor turns negative, so an offset of 2 gives
            // about 0.783, and the result is floored at 0.
            val factor = (1 - abs(distanceFactor)) / (1 - RAMP_RATIO)
            max(minScale + rampFactor * factor, 0.0)
        } else maxScale
    }

    class HorizontalSnapHelper : LinearSnapHelper() {
        private var targetPosition: Int = -1

        // No snapping when the target is the first or last item
        override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
            if (layoutManager == null) return null

            val target = targetPosition
            targetPosition = -1
            return when (target) {
                // targetPosition is set by a fling and cleared here once read, so a later drag
                // snaps normally. With zero items, -1 also matches.
                0, layoutManager.itemCount - 1 -> null
                else -> super.findSnapView(layoutManager)
            }
        }

        /**
         * Called when a fling starts; the position it returns is kept for the next findSnapView
         * call.
         */
        override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager?, velocityX: Int, velocityY: Int): Int {
            targetPosition = -1
            targetPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
            return targetPosition
        }
    }
}
