/*
 * Renders one assignment group as a list row: a tri-state checkbox showing its selection, the
 * group's name and a pluralized member count, and an open button when the group can be entered.
 * Taps on the row and on the button both call onClick, and the checkbox calls onCheck, each with
 * the group and its ancestors. The caller owns the selection state and passes it back in as
 * selectionType, so the row keeps no state of its own.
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
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TriStateCheckbox
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups.Group
import com.dalmetix.motimate.ui.fragments.training.assignments.model.SelectedItem
import com.dalmetix.motimate.view.compose.Border
import com.dalmetix.motimate.view.compose.border
import com.dalmetix.motimate.view.compose.theme.TextStyles

/**
 * ancestors is passed unchanged to both callbacks, so the caller can locate the group inside a
 * nested tree. forceClick and forceChevron let a group without children still be opened.
 */
@Composable
fun GroupItem(group: Group,
              selectionType: SelectedItem.SelectionType,
              ancestors: List<Group> = listOf(),
              forceClick: Boolean = false,
              forceChevron: Boolean = false,
              onCheck: (Group, List<Group>) -> Unit,
              onClick: (Group, List<Group>) -> Unit) {

    val resources = LocalContext.current.resources

    val modifier = Modifier
        .fillMaxWidth()
        .border(bottom = Border(width = 1.dp, color = colorResource(
            R.color.list_divider)
        ))
        .height(dimensionResource(R.dimen.list_item_min_height))
        .composed {
            // indication = null removes the press ripple, and the remembered interaction source
            // persists across recompositions. A row tap does nothing when the group has no
            // children and forceClick is false.
            clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {
                    if (forceClick || group.hasChildren) {
                        onClick(group, ancestors)
                    }
                }
            )
        }

    val checkboxColors = CheckboxDefaults.colors(checkedColor = colorResource(R.color.standard_blue),
        uncheckedColor = colorResource(R.color.standard_blue), checkmarkColor = colorResource(R.color.text_light))

    Row(modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically) {

        // weight(1F) gives the checkbox and text all width left over, which keeps the button at
        // the row's end while long names are cut to one ellipsized line.
        Row(modifier = Modifier
            .weight(1F)
            .padding(end = dimensionResource(R.dimen.list_item_padding_medium)),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Every SelectionType listed here maps to one checkbox state, with PARTIAL shown as
            // Indeterminate.
            TriStateCheckbox(state = when (selectionType) {
                SelectedItem.SelectionType.SELECTED -> ToggleableState.On
                SelectedItem.SelectionType.PARTIAL -> ToggleableState.Indeterminate
                SelectedItem.SelectionType.UNSELECTED -> ToggleableState.Off
            }, onClick = {
                onCheck(group, ancestors)
            }, colors = checkboxColors)

            Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top) {

                Text(text = group.name, style = TextStyles.medium(), maxLines = 1, overflow = TextOverflow.Ellipsis)

                // usersCount both picks the plural form and fills its format argument, so a count
                // of 1 selects the singular form with 1 inserted.
                Text(text = resources.getQuantityString(R.plurals.membersCount, group.usersCount, group.usersCount), style = TextStyles.small())

            }
        }

        // This tests forceChevron rather than forceClick, so with forceClick true and forceChevron
        // false the row opens on tap yet shows no button.
        if (forceChevron || group.hasChildren) {

            IconButton(onClick = {
                onClick(group, ancestors)
            }, content = ComposableSingletons.GroupItemKt.lambda_1)

        }
    }

}
