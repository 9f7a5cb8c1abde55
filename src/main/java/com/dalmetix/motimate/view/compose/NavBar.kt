/*
 * Draws a one-row navigation bar with an optional back control on the left, a one-line centered
 * title and an optional text action on the right. NavBar builds the row and hands each side to
 * BackButton and NavBarButton, and BackButton reuses NavBarButton when it has a text title. Both
 * side slots reserve at least nav_bar_button_min_width, so the title's weighted slot keeps roughly
 * the same width whether or not the side controls are shown. Sizes, colors and the default action
 * label all come from Android resources read during composition.
 */
package com.dalmetix.motimate.view.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toLighterColor
import com.dalmetix.motimate.view.compose.theme.TextStyles

/**
 * Renders the bar; a null onBack leaves out the back control, while a null onAction hides the
 * action label but keeps its space.
 */
@Composable
fun NavBar(
    title: String,
    backTitle: String? = null,
    actionTitle: String = stringResource(R.string.next),
    enableAction: Boolean = true,
    onBack: (() -> Unit)? = null,
    onAction: (() -> Unit)? = null,
) {
    Row(
        modifier = Modifier
            .height(dimensionResource(R.dimen.toolbar_collapsed_height))
            .fillMaxWidth()
            // Divider line along the bottom edge only
            .border(null, null, null, Border(1.dp, colorResource(R.color.list_divider))),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This box is composed even when onBack is null, so its minimum width still balances the
        // trailing button and helps keep the title centered.
        Box(
            modifier = Modifier
                .defaultMinSize(minWidth = dimensionResource(R.dimen.nav_bar_button_min_width)),
            contentAlignment = Alignment.TopStart,
        ) {
            onBack?.let {
                BackButton(
                    title = backTitle,
                    modifier = Modifier.align(Alignment.CenterStart),
                    onBack = onBack,
                )
            }
        }

        // Weight 1f gives the title all the width left after the two side slots, and a long title
        // is cut to one line with an ellipsis.
        Text(
            text = title,
            modifier = Modifier
                .weight(weight = 1f)
                .padding(horizontal = dimensionResource(R.dimen.list_item_padding_vertical)),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyles.brandingLargeBold(),
        )

        // Passing visible = false instead of skipping the call keeps the trailing slot's width
        // when no action is given.
        NavBarButton(
            title = actionTitle,
            enabled = enableAction,
            visible = onAction != null,
            alignment = Alignment.CenterEnd,
            onAction = onAction,
        )
    }
}

/**
 * Shows the back title as a text button when there is one, otherwise an arrow icon button, and
 * both call onBack on tap.
 */
@Composable
private fun BackButton(
    title: String?,
    modifier: Modifier = Modifier,
    onBack: (() -> Unit)? = null,
) {
    title?.let {
        NavBarButton(
            title = it,
            modifier = modifier,
            alignment = Alignment.CenterStart,
            onAction = onBack,
        )
    } ?: run {
        IconButton(
            modifier = modifier,
            onClick = onBack ?: {},
        ) {
            Icon(Icons.Filled.ArrowBack, "")
        }
    }
}

/**
 * Text button used on both sides of the bar; when invisible it still takes its minimum size but
 * draws no text and ignores clicks.
 */
@Composable
private fun NavBarButton(
    title: String = stringResource(R.string.next),
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    visible: Boolean = true,
    alignment: Alignment = Alignment.Center,
    onAction: (() -> Unit)? = null,
) {
    // A disabled button takes the same blue and passes it through toLighterColor with 0.7f, so it
    // stays in the brand color but looks muted.
    val textColor = when (enabled) {
        true -> colorResource(R.color.standard_blue)

        false -> Color(
            R.color.standard_blue
                .toColor(LocalContext.current)
                .toLighterColor(0.7f)
        )
    }

    // A null indication stops a ripple from appearing over the empty space of a hidden button.
    val indication = when (visible) {
        true -> ripple(radius = dimensionResource(R.dimen.nav_bar_button_min_width))
        false -> null
    }

    // Clipping comes before clickable, so the ripple stays inside the rounded corners. The
    // remembered interaction source lives across recompositions, and clicks are accepted only when
    // the button is both enabled and visible.
    Box(
        modifier = modifier
            .defaultMinSize(minWidth = dimensionResource(R.dimen.nav_bar_button_min_width))
            .fillMaxHeight()
            .padding(
                horizontal = dimensionResource(R.dimen.list_item_padding_vertical),
                vertical = dimensionResource(R.dimen.list_item_padding_small)
            )
            .clip(RoundedCornerShape(dimensionResource(R.dimen.medium_button_corner_radius)))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = indication,
                enabled = enabled && visible,
                onClick = { onAction?.invoke() }
            ),
        contentAlignment = alignment,
    ) {
        // Only the label depends on visibility; the surrounding box is laid out either way.
        if (visible) {
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.list_item_padding_vertical)),
                color = textColor,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyles.brandingMediumBold(),
            )
        }
    }
}
