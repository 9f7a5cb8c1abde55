package com.dalmetix.motimate.view.patched

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

/**
 * A [WebView] that takes part in nested scrolling: the part of a vertical drag that the page
 * does not scroll goes on to the nested-scrolling parent (a SwipeRefreshLayout, a collapsing bar).
 */
class NestedScrollingWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : WebView(context, attrs) {

    private var lastY = 0

    init {
        isNestedScrollingEnabled = true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val y = event.y.toInt()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = y
                startNestedScroll(SCROLL_AXIS_VERTICAL)
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = lastY - y
                lastY = y
                val scrollBefore = scrollY
                val handled = super.onTouchEvent(event)
                val scrolled = scrollY - scrollBefore
                dispatchNestedScroll(0, scrolled, 0, dy - scrolled, null)
                return handled
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> stopNestedScroll()
        }
        return super.onTouchEvent(event)
    }
}
