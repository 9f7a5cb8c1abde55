/*
 * Renders a centred header for group assignments: a fixed localized caption above the caller's
 * title, in a full-width column with medium list-item padding above and below.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.dalmetix.motimate.R
import com.dalmetix.motimate.view.compose.theme.TextStyles

@Composable
fun GroupAssignmentTitle(
    title: String,
) {
    // The column fills the width, so CenterHorizontally centres both texts across the full width
    // rather than within their own width.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = dimensionResource(R.dimen.list_item_padding_medium))
    ) {
        Text(
            text = stringResource(R.string.assignedGroupsHeaderTitle),
            style = TextStyles.medium(),
        )
        // TextAlign.Center only matters when a long title wraps. The column centres the text
        // block, and this centres each wrapped line.
        Text(
            text = title,
            style = TextStyles.largeSemiBold(),
            textAlign = TextAlign.Center,
        )
        // Adds the medium padding again below the title, so the bottom gap is twice the top gap.
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.list_item_padding_medium)))
    }
}
