/*
 * Builds a full-width row that centers the caller's content both horizontally and vertically, pads
 * it by a dimension resource and adds a bottom divider whose width depends on showBorder.
 */
package com.dalmetix.motimate.view.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.dalmetix.motimate.R

/**
 * When showBorder is false, the divider width is 0.dp rather than being omitted, and its color is
 * still read from resources.
 */
@Composable
fun Header(showBorder: Boolean = true, content: @Composable () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .border(bottom = Border(if (showBorder) 1.dp else 0.dp, colorResource(R.color.list_divider)))
            .padding(dimensionResource(R.dimen.default_vertical_margin)),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        content()
    }
}
