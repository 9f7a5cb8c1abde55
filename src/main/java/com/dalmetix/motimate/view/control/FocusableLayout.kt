/*
 * Drops focus and hides the soft keyboard whenever a touch lands anywhere other than an EditText
 * inside this layout. Each event passed to onInterceptTouchEvent is hit-tested down through nested
 * child groups to the deepest view under the point, then handed on unchanged, so children still
 * receive their touches. A one-pixel-high, transparent, focusable child added at construction
 * gives focus a view other than an EditText to land on once it is cleared.
 */
package com.dalmetix.motimate.view.control

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.dalmetix.motimate.extensions.hideSoftKeyboard

// Used for dropping focus on EditTexts
class FocusableLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Lazy, but init reads it at once, so it is added before any child inflated from layout XML.
     */
    private val focusableView by lazy { FocusableView(context)}
    init {
        addView(focusableView)
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            // A null result, meaning no child is under the touch, also counts as not an EditText.
            if (findTargetChild(event.x, event.y) !is EditText) {
                hideSoftKeyboard()
                clearFocus()
            }
        }

        // Whether to intercept is left to ConstraintLayout; the check above only observes the
        // event.
        return super.onInterceptTouchEvent(event)
    }

    // Returns the child whose hit rect contains the given point
    private fun findTargetChild(x: Float, y: Float): View? {
        return findTargetIn(this, x, y)
    }

    // Returns the deepest descendant of the given parent whose hit rect contains the point
    private fun findTargetIn(parent: ViewGroup, x: Float, y: Float): View? {
        val hitRect = Rect()
        parent.children.toList().asReversed().forEach {
            it.getHitRect(hitRect)
            // Children are checked from last to first, so where hit rects overlap the topmost
            // child wins.
            if (hitRect.contains(x.toInt(), y.toInt())) {
                if (it is ViewGroup) {
                    // Converts to the child's content coordinates: with left 100, scrollX 20 and x
                    // 150 the nested search uses x 70. If no grandchild contains the point, the
                    // group itself is returned.
                    findTargetIn(it, x - it.left + it.scrollX, y - it.top + it.scrollY)?.let { target -> return target }
                }
                return it
            }
        }
        return null
    }

    private inner class FocusableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
        View(context, attrs, defStyleAttr) {
        init {
            this.isFocusable = true
            // Focusable in touch mode so this view can hold focus after it is dropped from an
            // EditText.
            this.isFocusableInTouchMode = true
        }

        /**
         * Each call returns new params spanning the full width at one pixel high; addView in init
         * takes the child's size from here.
         */
        override fun getLayoutParams(): ViewGroup.LayoutParams {
            return ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 1)
        }

        override fun getBackground(): Drawable = ColorDrawable(Color.TRANSPARENT)
    }
}
