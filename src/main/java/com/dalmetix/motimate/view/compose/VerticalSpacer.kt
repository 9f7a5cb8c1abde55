/*
 * Provides vertical gaps in three sizes. Each is a Spacer with no content whose only padding is at
 * the bottom, so its height equals one dimension resource and its width stays zero.
 */
package com.dalmetix.motimate.view.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.dalmetix.motimate.R

@Composable
fun VerticalSpacer() {
    // In a Column, if default_vertical_margin resolves to 16dp, this adds a 16dp gap and no
    // horizontal space.
    Spacer(
        Modifier.padding(
            start = 0.dp,
            top = 0.dp,
            end = 0.dp,
            bottom = dimensionResource(id = R.dimen.default_vertical_margin)
        )
    )
}

@Composable
fun VerticalSpacerMedium() {
    Spacer(
        Modifier.padding(
            start = 0.dp,
            top = 0.dp,
            end = 0.dp,
            bottom = dimensionResource(id = R.dimen.list_item_padding_medium)
        )
    )
}

@Composable
fun VerticalSpacerExtraLarge() {
    // Follows the same pattern as VerticalSpacer; only the resource read for the height differs.
    Spacer(
        Modifier.padding(
            start = 0.dp,
            top = 0.dp,
            end = 0.dp,
            bottom = dimensionResource(id = R.dimen.list_item_padding_extra_large)
        )
    )
}
