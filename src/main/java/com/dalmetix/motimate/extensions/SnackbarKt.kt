package com.dalmetix.motimate.extensions

import com.google.android.material.snackbar.Snackbar

/**
 * Attempt to change snackbar backgroundColor
 * @receiver Snackbar
 * @param color
 * @return true if color was changed
 */
fun Snackbar.setBackgroundColor(color: Int) : Boolean {
    // Any Throwable thrown while setting the color is swallowed and reported as false.
    return try {
        view.setBackgroundColor(color)
        return true
    } catch(_: Throwable) {
        false
    }
}
