/*
 * Lays out a full-width bottom bar: a row at least the collapsed toolbar height, with a one-dp
 * divider line along its top edge and its children spread to both ends and centred vertically.
 */
package com.dalmetix.motimate.view.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.dalmetix.motimate.R

/**
 * A bar along the bottom of a screen with a divider on top; its [content] is spread across it.
 */
@Composable
fun BottomToolbar(content: @Composable RowScope.() -> Unit) {
    // Background and border come before the padding, so both span the full width and only the
    // children are inset. The divider is drawn inside the bar, over the children.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = dimensionResource(R.dimen.toolbar_collapsed_height))
            .background(colorResource(R.color.background))
            .border(top = Border(1.dp, colorResource(R.color.list_divider)))
            .padding(horizontal = dimensionResource(R.dimen.list_item_padding_medium)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}
