/*
 * Draws one user row for a Compose list. The top line holds the user's name and, in edit mode, a
 * checkbox. When the user has positions, a right-aligned line below lists them after a pluralized
 * label. Colors and dimensions come from resources, and a ConstraintLayout places the name row at
 * the top and the positions text under it. The row holds no selection state of its own: the caller
 * passes selectionType and receives taps through onCheck, so the checkbox changes only when the
 * caller recomposes with a new selectionType.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

import android.content.res.Resources
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxColors
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.training.assignments.AssignmentsUsers
import com.dalmetix.motimate.ui.fragments.training.assignments.model.SelectedItem
import com.dalmetix.motimate.ui.fragments.training.assignments.model.SelectedUser
import com.dalmetix.motimate.view.compose.Border
import com.dalmetix.motimate.view.compose.border
import com.dalmetix.motimate.view.compose.theme.TextStyles

/**
 * The checkbox is ticked only for SELECTED. When onCheck is null, a tap is still received but the
 * null-safe call does nothing.
 */
@Composable
fun UserItem(
    user: SelectedUser,
    selectionType: SelectedItem.SelectionType = SelectedItem.SelectionType.UNSELECTED,
    inEditMode: Boolean = false,
    onCheck: ((AssignmentsUsers.User) -> Unit)? = null
) {
    // The 1dp divider is passed only as the bottom border, so rows stacked in a list are split by
    // a single line.
    val divider: Border = Border(
        1.dp, colorResource(R.color.list_divider)
    )
    // Both checked and unchecked boxes use standard_blue, so the two states differ only by the
    // fill and the checkmark.
    val checkColors: CheckboxColors = CheckboxDefaults.colors(
        checkedColor = colorResource(R.color.standard_blue),
        uncheckedColor = colorResource(R.color.standard_blue),
        checkmarkColor = colorResource(R.color.text_light)
    )

    /* Initialize String resources in @Composable operation. */
    val resources: Resources = LocalContext.current.resources

    /* Retrieve dimensions from resources. */
    val paddingMedium: Dp = dimensionResource(R.dimen.list_item_padding_medium)
    val paddingVertical: Dp = dimensionResource(R.dimen.list_item_padding_vertical)
    // The end padding keeps the right-aligned positions text off the row's right edge.
    val modifier = Modifier
        .fillMaxWidth()
        .border(bottom = divider)
        .padding(end = paddingMedium)
    ConstraintLayout(
        modifier = modifier
    ) {
        /* Initiate all different views that will be arranged by the constraints. */
        val (nameBox, positionsBox) = createRefs()
        /* Create a Row for checkbox and name at top. */
        Row(
            modifier = Modifier
                .constrainAs(nameBox) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                }
                .height(dimensionResource(R.dimen.list_item_min_height)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            /* Only show checkbox if in edit-mode. */
            if (inEditMode) Checkbox(
                checked = (selectionType == SelectedItem.SelectionType.SELECTED),
                onCheckedChange = { onCheck?.invoke(user.user) },
                modifier = Modifier.fillMaxHeight(),
                colors = checkColors
            )
            // weight(1f) gives the name all the width the checkbox leaves, so a long name is cut
            // to one ellipsized line. In edit mode the start padding drops to zero because the
            // checkbox already sits at the start.
            Text(
                text = user.name,
                modifier = Modifier.weight(1f)
                    .padding(start = if (inEditMode) 0.dp else paddingMedium),
                style = TextStyles.medium(),
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        val positions = user.positions
        // A null or empty positions string skips the second text, so only the name row is drawn
        // and positionsBox stays unused.
        if (positions != null && positions.isNotEmpty()) {
            // The count is the number of commas plus one. For example, "Cook,Driver" gives 2,
            // which selects the plural form of positionsMatch.
            val counts = positions.count { char: Char -> char == ',' } + 1
            Text(
                "${resources.getQuantityString(R.plurals.positionsMatch, counts)}: $positions",
                modifier = Modifier
                    .constrainAs(positionsBox) {
                        top.linkTo(nameBox.bottom)
                        bottom.linkTo(parent.bottom)
                        end.linkTo(parent.end, margin = paddingVertical)
                        // Moving the text up by paddingMedium pulls it into the bottom space of
                        // the name row, which has a fixed minimum height.
                        translationY = -paddingMedium
                    }
                    .padding(start = paddingVertical),
                color = colorResource(R.color.text_unimportant),
                textAlign = TextAlign.End,
                style = TextStyles.medium()
            )
        }
    }
}
