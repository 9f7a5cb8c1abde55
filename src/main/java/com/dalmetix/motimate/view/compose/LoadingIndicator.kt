/*
 * Draws a loading spinner over a filled circle. A Box sized to backgroundSize holds a Canvas that
 * paints the circle, with an indeterminate CircularProgressIndicator centered on top at half that
 * size. The size and color defaults come from app resources, so they are resolved during
 * composition.
 */
package com.dalmetix.motimate.view.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dalmetix.motimate.R

@Composable
fun LoadingIndicator(
    modifier: Modifier = Modifier,
    backgroundSize: Dp = dimensionResource(R.dimen.media_picker_height),
    backgroundColor: Color = colorResource(R.color.progress_background),
    strokeColor: Color = colorResource(R.color.text),
    strokeWidth: Dp = 2.5.dp
) {
    Box(
        modifier = modifier.size(backgroundSize),
        contentAlignment = Alignment.TopStart
    ) {
        Canvas(modifier = Modifier
            .fillMaxSize()
            .align(Alignment.Center)) {
            val center = Offset(size.width / 2, size.height / 2)
            // minDimension keeps the circle inside a non-square canvas: a 100×80 canvas gives
            // radius 40 centered at (50, 40).
            val radius = size.minDimension / 2
            drawCircle(
                color = backgroundColor,
                radius = radius,
                center = center
            )
        }
        // Half of backgroundSize, so an 80.dp background gets a 40.dp spinner with a visible ring
        // of background around it.
        CircularProgressIndicator(modifier = Modifier
            .size(backgroundSize * 0.5f)
            .align(Alignment.Center),color = strokeColor, strokeWidth = strokeWidth)
    }
}
