/*
 * Stops the ViewPager from reacting to touch swipes and key paging while swipeEnabled is false,
 * and returns false so those events count as unhandled.
 */
package com.dalmetix.motimate.view.patched

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class SwipeEnabledViewPager(
    context: Context,
    attrs: AttributeSet?
) : ViewPager(context, attrs) {

    /**
     * Checked on every event, so it can be changed at any time.
     */
    var swipeEnabled: Boolean = true

    constructor(context: Context) : this(context, null)

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if(swipeEnabled) super.onInterceptTouchEvent(event)
        else false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if(swipeEnabled) super.onTouchEvent(event)
        else false
    }

    override fun executeKeyEvent(event: KeyEvent): Boolean {
        return if(swipeEnabled) super.executeKeyEvent(event)
        else false
    }
}
