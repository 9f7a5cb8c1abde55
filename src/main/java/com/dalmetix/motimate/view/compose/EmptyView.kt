/*
 * Draws an empty-state placeholder inside a PaddedContainer, stacking an optional icon, a centered
 * title, an optional description and an optional refresh button. Spacers are placed only between
 * elements that are actually shown. A second overload fills the main one from an
 * EmptyViewDataBuilder, and a preview shows the full layout.
 */
package com.dalmetix.motimate.view.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.dalmetix.motimate.R
import com.dalmetix.motimate.view.compose.theme.TextStyles

@Composable
fun EmptyView(
    title: String,
    modifier: Modifier = Modifier,
    description: String? = null,
    @DrawableRes iconId: Int? = R.drawable.ic_empty_list_logo,
    tint: Color = colorResource(R.color.motimate),
    isSmall: Boolean = false,
    refreshTitle: String = "Refresh",
    onRefresh: (() -> Unit)? = null,
) {
    PaddedContainer(
        modifier = modifier
    ) {
        // A null iconId skips both the icon and its spacer; when isSmall is false the icon keeps
        // its intrinsic size.
        iconId?.let { resId ->
            val iconModifier = if (isSmall) Modifier
                .size(dimensionResource(R.dimen.list_item_icon_height))
            else Modifier
            Icon(
                painter = painterResource(resId),
                contentDescription = "",
                modifier = iconModifier,
                tint = tint,
            )
            VerticalSpacer()
        }
        // isSmall also switches the title to the medium style, so small views shrink both icon and
        // text.
        val style = if (isSmall) TextStyles.mediumSemiBold() else TextStyles.largeSemiBold()
        Text(
            text = title,
            textAlign = TextAlign.Center,
            style = style,
        )
        // The spacer after the title appears only if a description or a button follows, so no
        // trailing gap is left.
        if (description != null || onRefresh != null) { VerticalSpacer() }
        description?.let { text ->
            Text(
                text = text,
                textAlign = TextAlign.Center,
            )
            // Spacing between description and button is added only when the button exists.
            if (onRefresh != null) { VerticalSpacer() }
        }
        onRefresh?.let {
            // remember keyed on the callback rebuilds the onClick wrapper only when onRefresh
            // changes.
            Button(onClick = remember(it) { { it() } }) {
                Text(text = refreshTitle)
            }
        }
    }
}

@Composable
fun EmptyView(builder: EmptyViewDataBuilder) {
    // No icon, tint or isSmall is passed, so the default logo, motimate color and large style
    // always apply here.
    EmptyView(
        title = builder.title,
        description = builder.description,
        refreshTitle = builder.refreshTitle,
        onRefresh = builder.onRefresh,
    )
}

// PREVIEWS
//region
@Preview(showBackground = true)
@Composable
fun EmptyViewPreview() {
    EmptyView(
        title = "A sample title",
        description = "Longer text that should represent a typical description, ideally splitting into multiple lines so we can preview how that would look like with real-life data.",
        refreshTitle = "Refresh Me",
        onRefresh = {},
    )
}
//endregion
