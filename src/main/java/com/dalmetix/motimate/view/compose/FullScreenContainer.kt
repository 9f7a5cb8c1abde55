/*
 * Lays out a full-screen page whose content stacks from the top-left in a column, and can draw a
 * modal bottom sheet over it. FullScreenContainer uses showBottomSheet to decide whether to draw
 * the sheet. ScreenBottomSheet draws a tinted full-screen backdrop whose taps call the close
 * callback, with the sheet pinned to the bottom edge. The sheet never hides itself: the caller
 * must react to onBottomSheetClose by passing showBottomSheet as false.
 */
package com.dalmetix.motimate.view.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.dalmetix.motimate.R

@Composable
fun FullScreenContainer(
    bottomSheetContent: (@Composable () -> Unit)? = null,
    showBottomSheet: Boolean = false,
    onBottomSheetClose: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    // The sheet is a later child of this Box, so it is drawn over the column and gets taps first.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            content()
        }

        // Show bottom sheet if needed
        if (showBottomSheet) {
            // A null close callback becomes a no-op, so tapping the backdrop then does nothing. A
            // null sheet content still gives a white, padded, empty sheet.
            ScreenBottomSheet( onClose = onBottomSheetClose ?: {} ) {
                bottomSheetContent?.invoke()
            }
        }
    }
}

@Composable
private fun ScreenBottomSheet(
    onClose: () -> Unit,
    content: @Composable ColumnScope.() -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .composed {
                // No ripple is shown, and any tap on the backdrop outside the sheet reaches this
                // handler.
                clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { onClose() }
            }
            .background(colorResource(R.color.background_gray_darker))
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .composed {
                    // This empty handler consumes taps on the sheet's non-interactive areas, so
                    // they never bubble to the backdrop's close handler. Because it comes before
                    // padding, it also covers the padded margin.
                    clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { /* Do nothing, prevents click-through */ }
                }
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(
                        topStart = dimensionResource(R.dimen.list_item_corner_radius),
                        topEnd = dimensionResource(R.dimen.list_item_corner_radius)
                    )
                )
                .padding(dimensionResource(R.dimen.default_vertical_margin))
                .align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            content()
        }
    }
}
