package com.dalmetix.motimate.ui.activities.mediapicker

import android.content.Intent
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.TIRAMISU
import com.dalmetix.motimate.ui.activities.mediapicker.helpers.MediaScanner

/**
 * Typed lookup from API 33; older releases only offer the deprecated untyped overload. Null when
 * absent.
 */
fun Intent.extractMedia(): ArrayList<MediaScanner.Media>? = if(SDK_INT >= TIRAMISU) {
    this.getParcelableArrayListExtra("KEY_SELECTED_MODELS", MediaScanner.Media::class.java)
} else {
    @Suppress("DEPRECATION")
    this.getParcelableArrayListExtra("KEY_SELECTED_MODELS")
}
