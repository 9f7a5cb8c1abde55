/*
 * RecyclerView helpers for horizontal paging: they work out the current page from the scroll
 * offset, delay a scroll until the next layout and visit each attached child's view holder.
 */
package com.dalmetix.motimate.extensions

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.dalmetix.motimate.utils.Log

fun RecyclerView.pagingIndex(): Int {
    if (measuredWidth <= 0) return 0

    // The half-width offset rounds to the nearest page. With a width of 1000 and an offset of
    // 1600, (1600+500)/1000 gives page 2.
    return pagingScrollPosition() / measuredWidth
}

fun RecyclerView.scrollTo(position: Int) {
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            // The listener removes itself first, so the scroll runs once, on the first layout
            // change.
            v.removeOnLayoutChangeListener(this)
            scrollToPosition(position)
        }
    })
}

fun RecyclerView.enumerateVisibleViewHolders(handler: (position:Int, holder: RecyclerView.ViewHolder) -> Unit) {
    try {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val holder = getChildViewHolder(child)

            // The index is the child's position among attached views, not its adapter position.
            handler.invoke(i, holder)
        }
    } catch(ex: Throwable) {
        // Any failure ends the loop and is logged, not rethrown.
        Log.remote("RecyclerView")
            .warn("Error while enumerating RecyclerView holders") {
                throwable(ex)
            }
    }
}

private fun RecyclerView.pagingScrollPosition(): Int {
    return computeHorizontalScrollOffset() + measuredWidth/2
}
