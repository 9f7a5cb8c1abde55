/*
 * Shows a full-screen error state for a thrown error, with an optional navigation bar title, an
 * icon and description taken from the error, and one full-width button. The error is wrapped in
 * Message.ErrorMessage once per composition, and its description and iconId feed the EmptyView.
 * The button's only behaviour is calling the caller's onAction.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

import androidx.annotation.StringRes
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
import androidx.compose.runtime.Composable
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
import com.dalmetix.motimate.model.utils.Message
import com.dalmetix.motimate.view.compose.EmptyView
import com.dalmetix.motimate.view.compose.FullScreenContainer
import com.dalmetix.motimate.view.compose.MainContent
import com.dalmetix.motimate.view.compose.NavBar

@Composable
fun ErrorScreen(error: Throwable, @StringRes titleId: Int? = null, onAction: () -> Unit) {
    val context = LocalContext.current
    // No remember is used, so a new ErrorMessage is built from the context and error on every
    // recomposition.
    val errorMessage = Message.ErrorMessage(context, error)

    FullScreenContainer() {

        // With the default null titleId, no NavBar is drawn and the content starts at the top.
        titleId?.let { NavBar(title = stringResource(id = it)) }

        // weight(1f) gives this area all height left after the optional NavBar and the button
        // column, which pushes the button to the bottom.
        MainContent(
            modifier = Modifier.weight(1f)
        ) {
            // The title is always the generic error string; only the description and icon depend
            // on the error.
            EmptyView(
                title = stringResource(R.string.errorGenericTitle),
                modifier = Modifier.fillMaxHeight(),
                description = errorMessage.description.toString(),
                iconId = errorMessage.iconId,
                tint = colorResource(R.color.standard_red)
            )
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(id = R.dimen.default_horizontal_margin_small))
        ) {
            // Clicking passes straight to onAction with no arguments.
            Button(
                onClick = onAction,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(R.dimen.large_button_height)),
                shape = RoundedCornerShape(dimensionResource(R.dimen.small_button_corner_radius)),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(R.color.standard_blue),
                    contentColor = colorResource(R.color.text_light),
                    disabledBackgroundColor = Color(
                        R.color.standard_blue
                            .toColor(LocalContext.current)
                            .toLighterColor(0.3F)
                    ),
                    disabledContentColor = colorResource(R.color.text_light)
                ),
                content = ComposableSingletons.ErrorScreenKt.lambda_1
            )

            // A zero-size Spacer with bottom padding leaves a default vertical margin below the
            // button.
            Spacer(Modifier.padding(bottom = dimensionResource(R.dimen.default_vertical_margin)))
        }

    }
}
