/*
 * Draws one tappable list row for an assignments group, showing the group's name and a pluralized
 * member count, with an icon button at the far end. Tapping the row or the button calls onClick
 * with the same group and ancestors list, so the caller handles both the same way.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp

import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups
import com.dalmetix.motimate.view.compose.Border
import com.dalmetix.motimate.view.compose.border
import com.dalmetix.motimate.view.compose.theme.TextStyles

/**
 * The ancestors list defaults to empty and is passed unchanged to onClick, so the caller gets the
 * group's path without this function reading it.
 */
@Composable
fun CustomGroupItem(
    group: AssignmentsGroups.Group,
    ancestors: List<AssignmentsGroups.Group> = listOf(),
    onClick: (AssignmentsGroups.Group, ancestors: List<AssignmentsGroups.Group>) -> Unit
) {
    val resources = LocalContext.current.resources

    // SpaceBetween puts the text column at the start and the icon button at the end. The row has a
    // fixed height, so long names or counts must fit inside it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                border = Border(
                    width = 1.dp,
                    color = colorResource(id = R.color.list_divider)
                )
            )
            .height(dimensionResource(id = R.dimen.list_item_min_height))
            // Clickable without a ripple indication
            .composed {
                // composed is needed because remember can only run in a composition. It keeps one
                // interaction source for this row across recompositions instead of making a new
                // one each time.
                clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { onClick(group, ancestors) }
                )
            }
            .padding(start = dimensionResource(id = R.dimen.list_item_padding_medium)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(group.name, style = TextStyles.medium())
                // The plural form is picked from usersCount, and the same value fills the format
                // argument, so 1 and 5 can use different wording.
                Text(
                    text = resources.getQuantityString(
                        R.plurals.membersCount, group.usersCount, group
                            .usersCount
                    ), style = TextStyles.small()
                )
            }
        }
        // The button calls onClick the same way as the row click.
        IconButton(
            onClick = {
                onClick(group, ancestors)
            },
            content = ComposableSingletons.CustomGroupItemKt.lambda_1
        )
    }
}
