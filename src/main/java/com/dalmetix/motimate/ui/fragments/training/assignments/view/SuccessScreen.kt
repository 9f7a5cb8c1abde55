/*
 * Shows a completion screen: a message whose subtitle wording depends on how many groups were
 * selected, above a full-width button that passes control back through onAction. The selected
 * groups arrive as Compose state, so reading their size during composition makes the subtitle
 * follow later changes to the list. The message area takes the leftover space, and the button
 * column sits after it with a bottom spacer for margin.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toLighterColor
import com.dalmetix.motimate.ui.fragments.training.assignments.model.SelectedGroup
import com.dalmetix.motimate.view.compose.EmptyView
import com.dalmetix.motimate.view.compose.FullScreenContainer
import com.dalmetix.motimate.view.compose.MainContent

/**
 * The screen only reads the list and never writes to it; pressing the button just invokes the
 * caller's onAction.
 */
@Composable
internal fun SuccessScreen(
    selectedGroups: MutableState<List<SelectedGroup>>,
    onAction: () -> Unit,
) {
    // The platform Resources object is needed because the plural subtitle is read with
    // getQuantityString rather than a composable resource helper.
    val context = LocalContext.current
    val resources = context.resources

    FullScreenContainer {
        // Weight 1 lets the message fill whatever space the button column leaves, so the button
        // column keeps its natural height after it.
        MainContent(modifier = Modifier.weight(1f)) {
            // The subtitle variant is chosen from the group count under the locale's plural rules;
            // in English, 1 picks the singular form and 0 or 3 pick the plural one.
            EmptyView(
                title = stringResource(id = R.string.completedScreenTitle),
                modifier = Modifier.fillMaxHeight(),
                description = resources.getQuantityString(
                    R.plurals.completedScreenSubtitle,
                    selectedGroups.value.size,
                ),
            )
        }

        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = dimensionResource(
                            R.dimen.default_horizontal_margin_small,
                        ),
                    ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            val buttonModifier =
                Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(R.dimen.large_button_height))
            val buttonShape =
                RoundedCornerShape(
                    dimensionResource(
                        R.dimen.small_button_corner_radius,
                    ),
                )
            // The full width, fixed large height and small rounded corners all come from dimension
            // resources, and clicks go straight to onAction.
            Button(
                onClick = onAction,
                modifier = buttonModifier,
                shape = buttonShape,
                colors =
                    ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(id = R.color.standard_blue),
                        contentColor = colorResource(id = R.color.text_light),
                        disabledBackgroundColor =
                        Color(
                            R.color.standard_blue.toColor(
                                LocalContext.current,
                            ).toLighterColor(0.3f),
                        ),
                        disabledContentColor = colorResource(id = R.color.text_light),
                    ),
                content = ComposableSingletons.SuccessScreenKt.lambda_1,
            )
            // The spacer has no size of its own, so its bottom padding alone gives it height and
            // leaves a default vertical margin below the button.
            Spacer(
                modifier =
                    Modifier.padding(
                        bottom = dimensionResource(id = R.dimen.default_vertical_margin),
                    ),
            )
        }
    }
}
