package com.dalmetix.motimate.view.compose

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

/**
 * A line of [width] and [color] along one side of a composable.
 */
data class Border(val width: Dp, val color: Color)

/**
 * Draws each given border inside the composable's bounds, over its content, along its own side;
 * a side left null gets none. Start and end follow the layout direction.
 */
fun Modifier.border(
    start: Border? = null,
    top: Border? = null,
    end: Border? = null,
    bottom: Border? = null,
): Modifier = drawWithContent {
    drawContent()
    val (left, right) = if (layoutDirection == LayoutDirection.Rtl) end to start else start to end
    left?.let { drawRect(it.color, Offset.Zero, Size(it.width.toPx(), size.height)) }
    top?.let { drawRect(it.color, Offset.Zero, Size(size.width, it.width.toPx())) }
    right?.let { drawRect(it.color, Offset(size.width - it.width.toPx(), 0f), Size(it.width.toPx(), size.height)) }
    bottom?.let { drawRect(it.color, Offset(0f, size.height - it.width.toPx()), Size(size.width, it.width.toPx())) }
}

/**
 * The same [border] on all four sides.
 */
fun Modifier.border(border: Border): Modifier = border(border, border, border, border)
