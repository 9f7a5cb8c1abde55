package com.dalmetix.motimate.utils.ui

import android.graphics.Typeface
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import com.dalmetix.motimate.model.common.TextBlock
import kotlin.reflect.KClass
import kotlin.reflect.full.createInstance

/**
 * Typeface.BOLD_ITALIC and any other StyleSpan style give null, as do other span types.
 */
fun Any.expectedSpanStyle(): TextBlock.StyleRange.Style? {
  return when {
    this is StyleSpan -> when (this.style) {
      Typeface.NORMAL -> TextBlock.StyleRange.Style.NORMAL
      Typeface.BOLD -> TextBlock.StyleRange.Style.BOLD
      Typeface.ITALIC -> TextBlock.StyleRange.Style.ITALIC
      else -> null
    }
    this is UnderlineSpan -> TextBlock.StyleRange.Style.UNDERLINE
    else -> null
  }
}

fun TextBlock.StyleRange.Style.spanClass(): KClass<out Any> {
  return when (this) {
    TextBlock.StyleRange.Style.NORMAL -> TextBlocksRenderer.NormalSpan::class
    TextBlock.StyleRange.Style.BOLD -> TextBlocksRenderer.BoldSpan::class
    TextBlock.StyleRange.Style.ITALIC -> TextBlocksRenderer.ItalicSpan::class
    TextBlock.StyleRange.Style.UNDERLINE -> TextBlocksRenderer.UserUnderlineSpan::class
  }
}

/**
 * createInstance needs a constructor with no required parameters and throws otherwise.
 */
fun TextBlock.StyleRange.Style.span(): Any {
  return spanClass().createInstance()
}
