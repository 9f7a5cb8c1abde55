/*
 * Draws a full-width tappable bar with a round count badge and a pluralized label on the left and
 * an assign button on the right. ShoppingCart lays out the bar and gives the same onClick to both
 * the whole row and the button. The private Title reads the count and colors State values, so the
 * badge and label recompose when either changes. The badge takes the organization's darker main
 * color, or a gray resource while colors holds null.
 */
package com.dalmetix.motimate.view.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextOverflow
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.clickableNoIndication
import com.dalmetix.motimate.model.app.OrganizationColors
import com.dalmetix.motimate.view.compose.theme.TextStyles

@Composable
fun ShoppingCart(
    count: State<Int>,
    colors: State<OrganizationColors?>,
    onClick: () -> Unit,
) {
    // The modifier makes the whole row clickable, so a tap anywhere on the bar calls onClick, the
    // same handler the button receives.
    Row(
        modifier = Modifier
            .height(dimensionResource(id = R.dimen.top_navigation_item_height))
            .fillMaxWidth()
            .clickableNoIndication(onClick = onClick)
            .padding(horizontal = dimensionResource(id = R.dimen.list_item_padding_medium)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f, fill = false) lets the title shrink to fit the space the button leaves
        // without being stretched. A long label is then ellipsized rather than pushing the button
        // off the row.
        Title(
            count = count,
            modifier = Modifier.weight(1f, fill = false),
            colors = colors
        )
        ToolbarButton(
            onClick = onClick,
            color = colorResource(id = R.color.text_light),
            title = stringResource(id = R.string.assignButtonTitle)
        )
    }
}

@Composable
private fun Title(
    count: State<Int>,
    modifier: Modifier = Modifier,
    colors: State<OrganizationColors?>
) {
    val resources = LocalContext.current.resources
    // Converts the stored color value with Color(...). When colors.value is null, the gray
    // background resource is used instead.
    val backgroundColor = colors.value?.let { Color(it.mainDarkerColor) }
        ?: colorResource(id = R.color.background_gray_darker)
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The badge has a fixed size and a circle clip, and the count text is centered inside it.
        Box(
            modifier = Modifier
                .size(dimensionResource(id = R.dimen.info_button_size))
                .clip(CircleShape)
                .background(backgroundColor),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = count.value.toString(),
                color = colorResource(id = R.color.text_light),
                style = TextStyles.mediumSemiBold(),
                modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.list_item_padding_small))
            )
        }

        // getQuantityString chooses the plural form from count.value, so in English 1 gives the
        // singular form and 0 or 5 give the plural. The first character is then uppercased using
        // the current locale. With maxLines = 1 and Ellipsis, overflow is cut to one line.
        Text(
            text = resources.getQuantityString(
                R.plurals.assignmentsCount,
                count.value
            ).capitalize(Locale.current),
            modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.list_item_padding_medium)),
            color = colorResource(id = R.color.text_light),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyles.medium()
        )
    }
}
