/*
 * A NestedScrollView whose height can be capped, either through android:maxHeight in XML or by
 * setting maximumHeight. A positive cap replaces the parent's height spec with AT_MOST that cap,
 * so content taller than the cap scrolls.
 */
package com.dalmetix.motimate.view.application

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView
import com.dalmetix.motimate.extensions.typedArray
import kotlin.properties.Delegates

class MaxHeightScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    /**
     * Each change requests a new layout so onMeasure applies the cap; 0 means no cap.
     */
    var maximumHeight by Delegates.observable(0) { _, _, _ ->
        requestLayout()
    }

    init {
        // The attribute is not read in the layout editor preview.
        if(this.isInEditMode.not()) {
            context.typedArray(attrs, intArrayOf(android.R.attr.maxHeight)) {
                if (hasValue(0)) {
                    maximumHeight = getDimensionPixelSize(0, 0)
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With a cap of 300px, the view measures at most 300px whatever height spec the parent
        // passed.
        if(maximumHeight > 0) {
            super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(maximumHeight, MeasureSpec.AT_MOST)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
