/*
 * Shows the confirmation after a custom group is created: a close button at the top end, a success
 * icon, the group name and a localized confirmation line, all in the standard blue. The children
 * are emitted without a wrapping layout, so the caller's layout decides how they stack and align.
 * Pressing close only invokes onClose, and no state is kept here.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.dalmetix.motimate.R
import com.dalmetix.motimate.view.compose.CircularIconButton
import com.dalmetix.motimate.view.compose.VerticalSpacer
import com.dalmetix.motimate.view.compose.theme.TextStyles

@Composable
fun GroupCreated(
    groupName: String,
    onClose: () -> Unit,
) {
    // The full-width Box with CenterEnd pushes the button to the trailing edge, which follows the
    // layout direction.
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
        CircularIconButton(
            icon = Icons.Filled.Close,
            modifier = Modifier.size(dimensionResource(R.dimen.info_button_size)),
            backgroundColor = colorResource(id = R.color.background_gray_darker),
            onClick = onClose,
        )
    }
    // Color.Unspecified turns off tinting, so the success drawable keeps its own colours.
    Icon(
        painter = painterResource(id = R.drawable.ic_success),
        contentDescription = "",
        tint = Color.Unspecified,
    )

    VerticalSpacer()

    Text(
        text = groupName,
        color = colorResource(id = R.color.standard_blue),
        style = TextStyles.brandingLargeBold(),
    )

    Text(
        text = stringResource(R.string.customGroupHasBeenCreated),
        color = colorResource(id = R.color.standard_blue),
        style = TextStyles.brandingMediumBold(),
    )

    VerticalSpacer()
}
