/*
 * Describes a size as a raw float or a dimension resource scaled by a ratio, resolved through a
 * Context.
 */
package com.dalmetix.motimate.utils.resource

import android.content.Context
import androidx.annotation.DimenRes
import com.dalmetix.motimate.extensions.toDimension

sealed class DimensionResource {

    abstract fun toDimension(context: Context): Float

    /**
     * toInt truncates, so 7.9 becomes 7.
     */
    fun toIntDimension(context: Context) = toDimension(context).toInt()

    data class Dimension(val value: Float) : DimensionResource() {
        override fun toDimension(context: Context) = value
    }

    data class Resource(
        @DimenRes val id: Int,
        val ratio: Float = 1f,
    ) : DimensionResource() {
        /**
         * A resource resolving to 16 with ratio 0.5 yields 8.
         */
        override fun toDimension(context: Context) = id.toDimension(context) * ratio
    }

}
