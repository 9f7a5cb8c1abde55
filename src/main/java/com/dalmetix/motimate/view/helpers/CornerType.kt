package com.dalmetix.motimate.view.helpers

import android.content.Context
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.toDimension

/**
 * The corner radius of a rounded view. The `cornerRadiusType` attribute holds the ordinal.
 */
enum class CornerType {
    MINI, SMALL, MEDIUM, FULL;

    /**
     * The radius in pixels. FULL rounds a view of the given [height] into a pill or a circle.
     */
    fun dimension(context: Context, height: Int = 0): Float = when (this) {
        MINI -> R.dimen.mini_button_corner_radius.toDimension(context)
        SMALL -> R.dimen.small_button_corner_radius.toDimension(context)
        MEDIUM -> R.dimen.medium_button_corner_radius.toDimension(context)
        FULL -> height / 2f
    }

    companion object {
        /**
         * The type with the given ordinal; an unknown value gives SMALL.
         */
        fun from(ordinal: Int): CornerType = entries.getOrElse(ordinal) { SMALL }
    }
}
