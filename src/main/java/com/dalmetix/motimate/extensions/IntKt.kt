package com.dalmetix.motimate.extensions

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.ColorInt
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import com.dalmetix.motimate.R
import kotlin.math.min
import kotlin.math.sqrt

/* -------------------------------------------------------------------------- */
// MARK: - Converters
/* -------------------------------------------------------------------------- */

/**
 * Retrieves a drawable from a resource ID.
 * @return The [Drawable] object for the resource ID.
 */
fun Int.toDrawable(context: Context): Drawable {
    // This throws NullPointerException when no drawable comes back. An unknown id throws
    // Resources.NotFoundException first.
    return ResourcesCompat.getDrawable(context.resources, this, null)!!
}

/**
 * Converts a drawable resource ID to a Bitmap.
 *
 * @receiver The drawable resource ID to convert.
 * @return A Bitmap representation of the drawable resource, or null if the resource is invalid.
 *
 * This function uses the AppCompatResources API to retrieve the Drawable,
 * then creates a Bitmap of the same size and draws the Drawable onto it.
 * The resulting Bitmap uses the ARGB_8888 configuration for high-quality rendering.
 *
 * If the resource ID is invalid or the Drawable cannot be retrieved,
 * the function will return null.
 *
 * @see AppCompatResources.getDrawable
 */
fun Int.toBitmap(context: Context): Bitmap? {
    // runCatching turns any failure into null, including a missing resource or a non-positive
    // intrinsic size rejected by createBitmap.
    return kotlin.runCatching {
        AppCompatResources.getDrawable(context, this)?.let { drawable ->
            val bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888,
            )
            val canvas = Canvas(bitmap)
            // The bounds cover the whole bitmap so the drawable fills it.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            bitmap
        }
    }.getOrNull()
}

/**
 * Converts an integer color value to its hex string representation.
 *
 * This extension function takes an integer representing an RGB color and
 * returns its hexadecimal string representation in the format "#RRGGBB".
 *
 * @receiver The integer color value to convert.
 * @return A string representing the color in hexadecimal format.
 */
fun Int.toHexColor(): String {
    // Ensure we only take the RGB part of the color (ignoring alpha)
    val rgbColor = this and 0x00FFFFFF
    // Convert the integer to a hex string
    return String.format("#%06X", rgbColor)
}

/**
 * Returns a color associated with a particular resource ID
 *
 * @param context Context to provide the color resource
 * @return A single color value in the form 0xAARRGGBB.
 */
fun Int.toColor(context: Context): Int {
    // An unknown id throws Resources.NotFoundException. The color resolves against this context's
    // theme.
    return context.getColor(this);
}

/**
 * Returns a new color from this color setting alpha.
 *
 * @param alphaRatio Alpha value to be used.
 * @return A single color value in the form 0xAARRGGBB.
 */
fun @receiver:ColorInt Int.toAlpha(alphaRatio: Float): Int =
    ColorUtils.setAlphaComponent(this, (alphaRatio * 255).toInt())

/**
 * Returns a lighter version of this color
 *
 * @param lightenRatio Lighter ratio to be applied.
 * @return A single color value in the form 0xAARRGGBB.
 */
fun @receiver:ColorInt Int.toLighterColor(lightenRatio: Float): Int {
    // Ratios outside (0, 1) short-circuit. At 0 or below, the color and its alpha are unchanged.
    // At 1 or above, the result is opaque white and the alpha is dropped.
    return when {
        lightenRatio <= 0 -> this
        lightenRatio >= 1 -> Color.WHITE
        else -> {
            val alpha = Color.alpha(this)
            val red = Color.red(this)
            val green = Color.green(this)
            val blue = Color.blue(this)
            val hsl = FloatArray(3)
            ColorUtils.RGBToHSL(red, green, blue, hsl)
            // Lightness moves by the ratio of its remaining distance to 1, e.g. L 0.4 at ratio 0.5
            // adds 0.3, giving 0.7.
            val amount = min((1 - hsl[2]) * lightenRatio, lightenRatio)
            hsl[2] = (hsl[2] + amount).toRange(0f, 1f)
            // HSLToColor returns an opaque color, so the original alpha is applied again here.
            ColorUtils.HSLToColor(hsl).toAlpha(alpha / 255f)
        }
    }
}

/**
 * Returns a darker version of this color
 *
 * @param darkenRatio Darken ratio to be applied.
 * @return A single color value in the form 0xAARRGGBB.
 */
fun @receiver:ColorInt Int.toDarkerColor(darkenRatio: Float): Int {
    return when {
        // Same bounds as lightening: at 1 or above, the result is opaque black.
        darkenRatio <= 0 -> this
        darkenRatio >= 1 -> Color.BLACK
        else -> {
            val alpha = Color.alpha(this)
            val hsv = FloatArray(3)
            Color.colorToHSV(this, hsv)
            // Worked numbers: V 0.8 at ratio 0.5 gives amount 0.4, and then V becomes 0.8 − 0.4 =
            // 0.4.
            val amount = min(hsv[2] * darkenRatio, darkenRatio)
            hsv[2] = (hsv[2] - amount).toRange(0f, 1f)
            // The alpha is passed directly, so it is kept as is.
            Color.HSVToColor(alpha, hsv)
        }
    }
}

/**
 * Checks if the given color is considered "light" based on its luminance.
 *
 * This extension function evaluates the perceived brightness of an RGB color
 * using a weighted formula. It returns true if the color is light (luminance > 160),
 * false otherwise.
 *
 * @receiver The RGB color as an integer to evaluate.
 * @return True if the color is light, false if it's dark.
 *
 * @see Color.red
 * @see Color.green
 * @see Color.blue
 * @see sqrt
 */
fun @receiver:ColorInt Int.isLightColor(): Boolean {
    val red = Color.red(this)
    val green = Color.green(this)
    val blue = Color.blue(this)
    // This is a weighted brightness on a 0–255 scale, with alpha ignored. White scores 255, pure
    // green about 212 (light) and pure red about 125 (dark).
    return sqrt(
        (0.241 * red.toDouble() * red.toDouble() +
                0.691 * green.toDouble() * green.toDouble() +
                0.068 * blue.toDouble() * blue.toDouble())
    ) > 160
}

/**
 * Returns a string associated with a particular resource ID
 *
 * @param context Context to provide the string resource
 * @return A single string value.
 */
fun Int.toString(context: Context?): String? {
    // A null context returns null instead of throwing.
    if (context == null) return null
    return context.getString(this);
}

/**
 * Returns a string associated with a particular resource ID
 *
 * @param context Context to provide the string resource
 * @param formatArgs Format parameters to be convert into the string.
 * @return A single string value.
 */
fun Int.toString(context: Context, vararg formatArgs: Any): String {
    return when {
        // With no arguments the plain getString is used, so a '%' in the string is not parsed as a
        // format.
        formatArgs.isEmpty() -> context.getString(this)
        else -> context.getString(this, *formatArgs)
    }
}

/**
 * Returns the right pluralized string associated with a particular resource ID
 *
 * @param context Context to provide the string resource
 * @param count Value to be pluralized on the string.
 * @return A single string value.
 */
fun Int.toPlural(context: Context, count: Int, vararg formatArgs: Any): String {
    // count only selects the plural form. It appears in the text only if it is also passed in
    // formatArgs.
    return context.resources.getQuantityString(this, count, *formatArgs)
}

/**
 * Returns the indexed string associated with the current integer value.
 *
 * @param context Context to provide the resource strings.
 * @return The indexed string associated with the given value.
 */
@Suppress("freeCompilerArgs")
fun Int.toIndexedString(context: Context): String {
    // 1 to 3 have their own strings. All other values, including 0 and negatives, use
    // indexedValueMany with the number as its argument.
    return when (this) {
        1 -> R.string.indexedValue1.toString(context)
        2 -> R.string.indexedValue2.toString(context)
        3 -> R.string.indexedValue3.toString(context)
        else -> R.string.indexedValueMany.toString(context, this)
    }
}

/**
 * Returns the numeric and suffix strings associated with the current integer value.
 *
 * @param context Context to provide the resource strings.
 * @return The numeric and suffix strings as a [Pair] object.
 */
fun Int.toIndexedStringComponents(context: Context): Pair<String, String?> {
    // The suffix is whatever remains once the digits are removed, e.g. a formatted "4th" gives
    // ("4", "th").
    val formatted: String = this.toIndexedString(context)
    val numeric: String = this.toString()
    val suffix: String? = when (formatted) {
        // An exact match gives a null suffix. A string without the digits comes back whole as the
        // suffix.
        numeric -> null
        else -> formatted.replace(numeric, "")
    }
    return numeric to suffix
}

/* -------------------------------------------------------------------------- */
// MARK: - Computed Properties
/* -------------------------------------------------------------------------- */

/**
 * Value in DP units.
 */
inline val Int.dp: Float
    get() = this.toFloat().typedToPixels(TypedValue.COMPLEX_UNIT_DIP)

/**
 * Value in SP units.
 */
inline val Int.sp: Float
    get() = this.toFloat().typedToPixels(TypedValue.COMPLEX_UNIT_SP)

/* -------------------------------------------------------------------------- */
// MARK: - Edit Methods
/* -------------------------------------------------------------------------- */

/**
 * Converts resource identifier to [Float]dimension
 *
 * @param context Context to provide the dimension resource
 * @return A single float dimension value.
 */
fun Int.toDimension(context: Context?): Float =
    context?.resources?.getDimension(this) ?: 0f
