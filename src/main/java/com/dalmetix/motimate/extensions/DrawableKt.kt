package com.dalmetix.motimate.extensions

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.toBitmap

/* -------------------------------------------------------------------------- */
// MARK: - Methods
/* -------------------------------------------------------------------------- */

/**
 * Resizes a Drawable to the specified width and height.
 *
 * This extension function creates a new Bitmap with the specified dimensions and
 * converts it back to a Drawable. For ColorDrawable instances, it uses toBitmap
 * with dimensions to optimize the resizing process.
 *
 * @param width The desired width of the resized Drawable in pixels.
 * @param height The desired height of the resized Drawable in pixels.
 * @return A new Drawable instance with the specified dimensions.
 */
fun Drawable.scaled(
    width: Int,
    height: Int,
): Drawable {
    // A ColorDrawable has no intrinsic size, so it is rendered straight at the target size instead
    // of being scaled.
    return if (this is ColorDrawable) {
        BitmapDrawable(Resources.getSystem(), this.toBitmap(width, height))
    } else {
        // Other drawables are first drawn at their intrinsic size, then scaled without filtering,
        // so upscaling looks blocky. A zero or negative intrinsic size fails here.
        val bitmap = Bitmap.createScaledBitmap(this.toBitmap(), width, height, false)
        // System resources supply the density of the new BitmapDrawable, not the app's resources.
        BitmapDrawable(Resources.getSystem(), bitmap)
    }
}

/**
 * Applies a color tint to this Drawable and returns the tinted Drawable.
 *
 * This is a convenience wrapper around the `setTint` method.
 *
 * @param color The ARGB color int to use as a tint.
 * @return The same Drawable instance with the tint applied.
 */
fun Drawable.colored(
    @ColorInt color: Int,
): Drawable {
    // This mutates the drawable itself. Drawables sharing constant state from the same resource
    // are tinted too unless this one was mutate()d first.
    this.setTint(color)
    return this
}

/**
 * Sets the color of this ColorDrawable and returns the same ColorDrawable.
 *
 * This is a convenience wrapper around the `setColor` method.
 *
 * @param color The ARGB color int to use.
 * @return The same ColorDrawable instance with the color applied.
 */
fun ColorDrawable.colored(
    @ColorInt color: Int,
): ColorDrawable {
    // This replaces the fill color rather than applying a tint.
    this.color = color
    return this
}

/**
 * Applies a color tint to this BitmapDrawable and returns the tinted BitmapDrawable.
 *
 * This is a convenience wrapper around the `setTint` method.
 *
 * @param color The ARGB color int to use as a tint.
 * @return The same BitmapDrawable instance with the tint applied.
 */
fun BitmapDrawable.colored(
    @ColorInt color: Int,
): BitmapDrawable {
    this.setTint(color)
    return this
}

/* -------------------------------------------------------------------------- */
