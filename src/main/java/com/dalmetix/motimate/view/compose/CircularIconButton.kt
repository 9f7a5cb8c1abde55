/*
 * Draws a flat, circular Material button that holds one icon. `color` tints the icon and also
 * serves as the button's content color, while `backgroundColor` fills the circle.
 */
package com.dalmetix.motimate.view.compose

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

@Composable
fun CircularIconButton(
    icon: ImageVector,
    modifier: Modifier = Modifier,
    color: Color = Color.White,
    backgroundColor: Color = Color.Unspecified,
    onClick: () -> Unit
) {
    val colors = ButtonDefaults.buttonColors(
        backgroundColor = backgroundColor,
        contentColor = color
    )

    // Null elevation removes the button's shadow. Zero content padding lets the icon take the
    // button's inner space instead of being inset by the default padding.
    Button(
        modifier = modifier,
        onClick = onClick,
        elevation = null,
        shape = CircleShape,
        colors = colors,
        contentPadding = PaddingValues(0.dp)
    ) {
        // The tint is set directly to the same color as `contentColor`.
        Icon(
            imageVector = icon,
            contentDescription = "",
            tint = color
        )
    }
}
