package com.dalmetix.motimate.extensions

import android.graphics.Typeface
import androidx.annotation.IntDef

/**
 * The text styles that TextView.setFontStyle accepts.
 */
@IntDef(Typeface.NORMAL, Typeface.BOLD, Typeface.ITALIC, Typeface.BOLD_ITALIC)
@Retention(AnnotationRetention.SOURCE)
annotation class FontStylesOption
