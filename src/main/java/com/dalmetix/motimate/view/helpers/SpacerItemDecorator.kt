package com.dalmetix.motimate.view.helpers

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Item decorator that allows adding a vertical space above a list item.
 */
class SpacerItemDecorator(private val context: Context, var space: Float) : RecyclerView.ItemDecoration() {

    /**
     * Use to specify an index the space will be applied to.
     */
    var spaceAboveItemIndex: Int? = null

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        // When no index is set, no item gets extra space.
        spaceAboveItemIndex?.apply {
            if (parent.getChildAdapterPosition(view) == this) {
                // The float is truncated, so 12.7 adds 12 pixels.
                outRect.top += space.toInt()
            }
        }
    }
}
