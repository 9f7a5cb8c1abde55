package com.dalmetix.motimate.extensions

import android.graphics.Typeface
import android.widget.TextView
import com.dalmetix.motimate.utils.resource.FontCache

/**
 * Apply the given text style to the TextView.
 * @param style see FontStylesOption annotation
 */
@FontStylesOption
fun TextView.setFontStyle(@FontStylesOption style: Int) {
    // Any other value, including Typeface.BOLD_ITALIC, falls back to the normal font derived from
    // the current typeface.
    when (style) {
        Typeface.BOLD -> {
            setTypeface(FontCache.boldFont(this.typeface), Typeface.BOLD)
        }
        Typeface.ITALIC -> {
            setTypeface(FontCache.italicFont(this.typeface), Typeface.ITALIC)
        }
        else -> {
            setTypeface(FontCache.normalFont(this.typeface), Typeface.NORMAL)
        }
    }
}
