package com.dalmetix.motimate.utils.resource

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue

object FontCache {
    // Key: Hashcode
    private val cachedTypefaces = mutableMapOf<Int, Typeface>()

    /**
     * Lookup uses the given typeface's hash code. A hit is returned only if its style equals the
     * requested one.
     */
    private fun getCachedOrCreate(typeface: Typeface, style: Int): Typeface {
        // Check the cache for the requested typeface
        val cachedTypeface = cachedTypefaces[typeface.hashCode()]
        // A style mismatch falls through and creates a fresh typeface rather than returning the
        // cached one.
        if (cachedTypeface != null && cachedTypeface.style == style) {
            // If found, return the cached typeface
            return cachedTypeface
        } else {
            // If not found, create a new typeface, add it to the cache, and return it
            val newTypeface = Typeface.create(typeface, style)
            // Stored under the new typeface's own hash code, so passing a returned typeface back
            // in can hit the cache.
            cachedTypefaces[newTypeface.hashCode()] = newTypeface
            return newTypeface
        }
    }

    fun normalFont(typeface: Typeface): Typeface = getCachedOrCreate(typeface, Typeface.NORMAL)

    fun boldFont(typeface: Typeface): Typeface = getCachedOrCreate(typeface, Typeface.BOLD)

    fun italicFont(typeface: Typeface): Typeface = getCachedOrCreate(typeface, Typeface.ITALIC)


    // Scales a pixel font size by the display density scale (API 24+) or the configured font scale
    fun scaledFontSize(size: Float?, context: Context?): Float? {
        // A null size yields null. A missing context or resources, or any exception, returns size
        // unscaled.
        size ?: return null
        val resources = context?.resources ?: return size
        return context.resources?.runCatching {
            // A ratio of zero or less falls back to 1.
            val fontScale = if (Build.VERSION.SDK_INT >= 24) {
                (displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEVICE_STABLE.toFloat())
            } else {
                configuration.fontScale
            }.takeIf { it > 0 } ?: 1f

            // Applying a pixel unit leaves size unchanged, so this is size / density * fontScale.
            // For example, 30 / 3 * 1.0 = 10.
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, displayMetrics) / displayMetrics.density * fontScale
        }?.getOrElse { size } ?: size
    }
}
