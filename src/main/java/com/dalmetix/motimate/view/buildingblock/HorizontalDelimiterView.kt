/*
 * Draws a thin horizontal divider whose background is the list divider drawable, tinted according
 * to a delimiter type read from XML attributes. Its height comes from a divider dimension
 * resource, and changing the type at runtime re-tints the background only when the value actually
 * differs.
 */
package com.dalmetix.motimate.view.buildingblock

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.measureDimensionsWithDesiredSize
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toDrawable
import com.dalmetix.motimate.extensions.typedArray
import kotlin.math.ceil
import kotlin.properties.Delegates

class HorizontalDelimiterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * The observer fires only when the new type differs from the old one, so the XML value DEFAULT
     * never triggers it.
     */
    var delimiterType: Type by Delegates.observable(Type.DEFAULT) { _, oldType, type ->
        if (type != oldType) updateDelimiter()
    }

    init {
        background = R.drawable.list_divider.toDrawable(context)

        context.typedArray(attrs, R.styleable.HorizontalDelimiterView) {
            delimiterType = Type.from(this.getInt(R.styleable.HorizontalDelimiterView_delimiterType, 0))
        }

        // Needed because a DEFAULT value from XML skips the observer, so the tint would otherwise
        // never be set.
        updateDelimiter()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The divider dimension is rounded up to whole pixels, e.g. 1.5 becomes 2, before being
        // passed as the desired size.
        val dimensions = measureDimensionsWithDesiredSize(widthMeasureSpec, heightMeasureSpec, null, ceil(R.dimen.divider_width.toDimension(context)).toInt())
        setMeasuredDimension(dimensions.width, dimensions.height)
    }

    /**
     * Update divider.
     */
    private fun updateDelimiter() {
        // DEFAULT has no colorId, so the tint becomes null and the drawable keeps its own color.
        backgroundTintList = delimiterType
            .colorId
            ?.toColor(context)
            ?.let { ColorStateList.valueOf(it) }
    }


    enum class Type(@ColorRes internal val colorId: Int?) {
        DEFAULT(null),
        DARKER(R.color.text_unimportant);

        companion object {
            /**
             * Matches the XML integer by ordinal; unknown values such as 5 fall back to DEFAULT,
             * and reordering entries changes what each value means.
             */
            fun from(raw: Int) = values().firstOrNull { it.ordinal == raw } ?: DEFAULT
        }
    }

}
