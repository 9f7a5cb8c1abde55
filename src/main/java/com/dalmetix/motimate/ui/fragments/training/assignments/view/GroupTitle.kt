/*
 * Draws a full-width group header row that shows one text line in the medium semi-bold style on a
 * slightly darker light background, with divider-coloured lines on its bottom and end edges.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.dalmetix.motimate.R
import com.dalmetix.motimate.view.compose.Border
import com.dalmetix.motimate.view.compose.border
import com.dalmetix.motimate.view.compose.theme.TextStyles

@Composable
fun GroupTitle(
    text: String
) {
    // One border value, 1 dp wide in the list divider colour, is reused for both the bottom and
    // end edges below.
    val verticalBorder = Border(
        width = 1.dp,
        color = colorResource(id = R.color.list_divider)
    )

    // Background comes before padding in the chain, so the colour also fills the padded area and
    // the text sits inset within it.
    val modifier: Modifier = Modifier
        .fillMaxWidth()
        .border(
            bottom = verticalBorder,
            end = verticalBorder
        )
        .background(colorResource(R.color.background_light_darker))
        .padding(
            horizontal = dimensionResource(R.dimen.list_item_padding_medium),
            vertical = dimensionResource(R.dimen.list_item_margins)
        )

    // Start arrangement with top alignment pins the title to the row's leading top corner.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ){
        Text(
            text = text,
            style = TextStyles.mediumSemiBold()
        )
    }
}
