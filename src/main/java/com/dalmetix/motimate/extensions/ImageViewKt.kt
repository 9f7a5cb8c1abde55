package com.dalmetix.motimate.extensions

import android.widget.ImageView

/* -------------------------------------------------------------------------- */
// MARK: - Updaters
/* -------------------------------------------------------------------------- */

/**
 * Enables or disables this image view.
 *
 * @param enabled The new enabled state.
 * @return The same image view with the [enabled] value set and the alpha adjusted accordingly.
 */
fun ImageView.enable(enabled: Boolean = true) = this.apply {
    this.isEnabled = enabled
    // A disabled image is drawn at 63 of 255, about a quarter opacity. imageAlpha affects only the
    // image, not the background.
    imageAlpha = when {
        enabled -> 255
        else -> 63
    }
}

/* -------------------------------------------------------------------------- */
