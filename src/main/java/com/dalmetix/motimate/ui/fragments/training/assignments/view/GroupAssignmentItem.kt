/*
 * Renders one list row for a group assignment: a bold, single-line group name above a line with an
 * optional member count and the assigned playlist name. The row emits nothing unless the
 * assignment has a group, that group has a name and the assignment has a playlist name. The row's
 * height, padding and bottom divider come from shared list resources.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.training.assignments.Assignments
import com.dalmetix.motimate.view.compose.Border
import com.dalmetix.motimate.view.compose.border
import com.dalmetix.motimate.view.compose.theme.TextStyles

@Composable
fun GroupAssignmentItem(data: Assignments.Assignment) {
    val group = data.group
    // If the group is null, composition emits nothing for this item, so no empty row appears in
    // the list.
    if(group != null){

        val groupName = group.name
        val assignedPlaylistName = data.playlistName
        // Both names are needed for the two texts below; if either is null the whole row is
        // skipped rather than shown half-filled.
        if(groupName != null && assignedPlaylistName != null){
            val context = LocalContext.current
            val resources = context.resources
            // A 1 dp line in the list divider color, drawn at the bottom of every row to separate
            // items.
            val divider = Border(1.dp, colorResource(R.color.list_divider))
            val itemPaddingVertical = dimensionResource(R.dimen.list_item_padding_vertical)
            // The minimum height keeps short rows at a uniform height.
            Row(modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = dimensionResource(R.dimen.list_item_min_height))
                .border(bottom = divider)
                .padding(top = itemPaddingVertical, bottom = itemPaddingVertical),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start) {

                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text(text = groupName,
                        style = TextStyles.mediumBold(),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )

                    Row(horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top) {
                        // When the count is null, both the member text and its spacer are skipped,
                        // so the playlist text starts at the left edge.
                        if(group.usersCount != null) {
                            // The count both picks the plural form and fills the number, e.g. 1
                            // uses the singular form and 5 the plural in English.
                            val customersText = resources.getQuantityString(
                                R.plurals.membersCount, group.usersCount, group.usersCount
                            )
                            Text(
                                text = customersText,
                                style = TextStyles.medium()
                            )

                            Spacer(Modifier.width(dimensionResource(id = R.dimen.list_item_padding_medium_large)))
                        }

                        // The playlist name is passed as the format argument of the
                        // assigned-playlist string.
                        Text(text = stringResource(id = R.string.assignedPlaylist, assignedPlaylistName),
                            style = TextStyles.medium()
                        )
                    }
                }
            }
        }
    }
}
