package com.dalmetix.motimate.extensions

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import kotlin.math.floor

/* -------------------------------------------------------------------------- */
// MARK: - Converters
/* -------------------------------------------------------------------------- */

/**
 * Unit space conversion for this value.
 *
 * @param unit The new unit. One of: [TypedValue.COMPLEX_UNIT_PX], [TypedValue.COMPLEX_UNIT_PT],
 * [TypedValue.COMPLEX_UNIT_DIP], [TypedValue.COMPLEX_UNIT_SP] or [TypedValue.COMPLEX_UNIT_MM].
 * @return The value measured in the new unit.
 */
fun Float.typedToPixels(unit: Int): Float = TypedValue.applyDimension(
    unit, this, Resources.getSystem().displayMetrics,
)

/**
 * Conversion from DP to PX.
 *
 * @param context Context to provide the display metrics.
 * @return The value measured in the new unit.
 */
fun Float.pixelsToDp(context: Context): Float {
    // These are the given context's metrics, unlike typedToPixels, which uses system metrics.
    val displayMetrics: DisplayMetrics = context.resources.displayMetrics
    // This multiplies by densityDpi / 160, e.g. 10 at 480 dpi gives 30.
    return this * (displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT);
}

/* -------------------------------------------------------------------------- */
// MARK: - Computed Properties
/* -------------------------------------------------------------------------- */

/**
 * This value in percentage units.
 */
val Float?.percentage: Int
    get() = if (this != null) floor(this * 100).toInt() else 0

/**
 * The formatted percentage of this value.
 */
@Suppress("UnnecessaryVariable")
val Float?.percentageFormatted: String
    get() = percentage.toString() + "%"

/* -------------------------------------------------------------------------- */
// MARK: - Reducers
/* -------------------------------------------------------------------------- */

/**
 * Reduces the float value to a specified range.
 *
 * @param min The lower limit of the range.
 * @param max The upper limit of the range.
 * @return The original value if it is between [min] and [max]. If below [min], [min] will be returned. If above [max] then [max] will be returned.
 */
fun Float.toRange(min: Float, max: Float): Float {
    // This assumes min <= max. If not, values below min return min even when above max. NaN fails
    // both checks and comes back unchanged.
    return when {
        this < min -> min
        this > max -> max
        else -> this
    }
}

/* -------------------------------------------------------------------------- */
