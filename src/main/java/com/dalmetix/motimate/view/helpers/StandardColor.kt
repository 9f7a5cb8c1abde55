/*
 * Resolves a color int either from one of two predefined color resources or from a caller-supplied
 * value, picking the variant from integer values, typically read from a styled attribute array.
 */
package com.dalmetix.motimate.view.helpers

import android.content.Context
import android.content.res.TypedArray
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.toColor

sealed class StandardColor {

    abstract fun color(context: Context): Int

    object StandardDarkOnLight : StandardColor() {
        override fun color(context: Context) = R.color.progress_background_dark_on_light.toColor(context)
    }

    object StandardLightOnDark : StandardColor() {
        override fun color(context: Context) = R.color.progress_background_light_on_dark.toColor(context)
    }

    class Custom(private val color: Int) : StandardColor() {
        override fun color(context: Context) = color
    }

    companion object {
        /**
         * Only 0 and 1 map to the predefined colors; any other value, including -1, yields Custom,
         * e.g. from(2, c) returns Custom(c).
         */
        fun from(standardColor: Int, customColor: Int): StandardColor = when (standardColor) {
            0 -> StandardDarkOnLight
            1 -> StandardLightOnDark
            else -> Custom(customColor)
        }

        fun from(context: Context, array: TypedArray, standardIndex: Int, customIndex: Int): StandardColor {
            val defaultColor = R.color.progress_background_dark_on_light.toColor(context)

            // A missing standard attribute reads as -1, which falls through to Custom, whose color
            // itself defaults to the dark-on-light resource.
            val standardColor = array.getInt(standardIndex, -1)
            val customColor = array.getColor(customIndex, defaultColor)

            return from(standardColor, customColor)
        }

        fun custom(customColor: Int): StandardColor = Custom(customColor)
    }
}
