/*
 * Forwards its text, modifier, colour, alignment and style to Material Text, taking the style from
 * the surrounding LocalTextStyle by default.
 */
package com.dalmetix.motimate.view.compose

import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign

/**
 * Text that wraps onto as many lines as it needs.
 */
@Composable
fun WrappableText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    textAlign: TextAlign? = null,
    style: TextStyle = LocalTextStyle.current,
) {
    // Wrapping is set explicitly and maxLines is left at Text's default, so no line limit applies.
    Text(text = text, modifier = modifier, color = color, textAlign = textAlign, softWrap = true, style = style)
}
