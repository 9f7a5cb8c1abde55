package com.dalmetix.motimate.view.helpers

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.Range
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.R

/**
 * Item decoration that draws a thin divider under list items, optionally inset from the start,
 * and only for adapter positions within [validRanges] when those are set.
 */
class InsetDividerItemDecoration(
    private val color: Int = 0xFFE1E4E8.toInt(),
    private val height: Int = 1,
    private val insetStart: Int = 0,
    private val showUnderLastItem: Boolean = false
) : RecyclerView.ItemDecoration() {

    /**
     * Adapter positions that get a divider; null means every position.
     */
    var validRanges: List<Range<Int>>? = null

    private val paint = Paint().apply { color = this@InsetDividerItemDecoration.color }

    private fun hasDivider(position: Int, count: Int): Boolean {
        if (position == RecyclerView.NO_POSITION) return false
        if (!showUnderLastItem && position == count - 1) return false
        return validRanges?.any { it.contains(position) } ?: true
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (hasDivider(parent.getChildAdapterPosition(view), state.itemCount)) {
            outRect.bottom = height
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (hasDivider(parent.getChildAdapterPosition(child), state.itemCount)) {
                val top = child.bottom.toFloat()
                c.drawRect(
                    (parent.paddingLeft + insetStart).toFloat(), top,
                    (parent.width - parent.paddingRight).toFloat(), top + height, paint
                )
            }
        }
    }

    class Builder(private val context: Context) {
        private var showUnderLastItem = false
        private var isInset = false

        fun showUnderLastItem() = apply { showUnderLastItem = true }

        fun inset() = apply { isInset = true }

        fun get() = InsetDividerItemDecoration(
            ContextCompat.getColor(context, R.color.list_divider),
            context.resources.getDimensionPixelSize(R.dimen.divider_width),
            if (isInset) context.resources.getDimensionPixelSize(R.dimen.default_horizontal_margin) else 0,
            showUnderLastItem
        )
    }
}
