/*
 * Draws a full-width list row inviting the user to create a new custom group, and reports taps
 * only through the given onClick callback. The whole row and its trailing icon button both call
 * that callback, so either tap target triggers the same action. Colors, spacing, text and text
 * style come from app resources and shared compose helpers.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.dalmetix.motimate.R
import com.dalmetix.motimate.view.compose.Border
import com.dalmetix.motimate.view.compose.border
import com.dalmetix.motimate.view.compose.theme.TextStyles

@Composable
fun NewCustomGroupItem(onClick: () -> Unit) {
    // One divider value serves both the top and bottom edges, so the row gets matching 1dp lines
    // above and below.
    val divider = Border(1.dp, colorResource(id = R.color.list_divider))
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .border(top = divider, bottom = divider)
            .background(colorResource(id = R.color.background))
            .composed {
                // Wrapping in composed lets remember run inside the modifier chain, keeping one
                // interaction source across recompositions.
                clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null, // disable a ripple effect
                    onClick = onClick
                )
            }
            .padding(vertical = dimensionResource(id = R.dimen.list_item_margins))
            .padding(start = dimensionResource(id = R.dimen.list_item_padding_medium)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // SpaceBetween pushes this label to the start and the icon button to the end, and the
        // start padding applies only on the label side.
        Text(
            text = stringResource(id = R.string.createNewCustomGroup),
            color = colorResource(id = R.color.standard_blue),
            style = TextStyles.mediumBold()
        )
        // The button reuses onClick, so an icon tap reaches the same handler as a row tap.
        IconButton(onClick = onClick, content = ComposableSingletons.NewCustomGroupItemKt.lambda_1)
    }
}
