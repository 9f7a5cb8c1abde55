/*
 * Wraps content in a full-width column inset by the default horizontal and vertical margins, with
 * the children centred across it.
 */
package com.dalmetix.motimate.view.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.dalmetix.motimate.R

/**
 * A full-width column with the screen's margins that centres its [content].
 */
@Composable
fun PaddedContainer(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Padding follows fillMaxWidth, so the margins sit inside the full width. Vertical centring
    // shows only when the caller's modifier makes the column taller than its children.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = dimensionResource(R.dimen.default_horizontal_margin),
                vertical = dimensionResource(R.dimen.default_vertical_margin),
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        content = content,
    )
}
