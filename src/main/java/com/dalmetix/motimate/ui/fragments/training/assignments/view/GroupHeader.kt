/*
 * Draws a full-width header with centered title text and optional caller content below it. A
 * ColumnScope overload adds a spaced tab bar that turns the tapped index into an assignments or
 * users tab. Because that overload extends ColumnScope, it can be passed as the first function's
 * content.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dalmetix.motimate.R
import com.dalmetix.motimate.view.compose.Border
import com.dalmetix.motimate.view.compose.TabBar
import com.dalmetix.motimate.view.compose.WrappableText
import com.dalmetix.motimate.view.compose.border
import com.dalmetix.motimate.view.compose.theme.TextStyles

@Composable
fun GroupHeader(
    text: String,
    content: @Composable ColumnScope.() -> Unit = ComposableSingletons.GroupHeaderKt.lambda_1
) {

    // A single 1dp divider-colored border is reused for both the bottom and end edges.
    val verticalBorder = Border(
        width = 1.dp,
        color = colorResource(id = R.color.list_divider)
    )
    // The border and background come before the padding, so both span the padded area and not just
    // the content.
    val modifier: Modifier = Modifier
        .fillMaxWidth()
        .border(
            bottom = verticalBorder,
            end = verticalBorder
        )
        .background(colorResource(R.color.background))
        .padding(dimensionResource(R.dimen.list_item_padding_medium))

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    )
    {
        WrappableText(
            text = text,
            textAlign = TextAlign.Center,
            style = TextStyles.mediumSemiBold()
        )
        // Caller content runs after the title in the same centered column, so extra rows stack
        // below the text.
        content()
    }
}

/**
 * selectedTabIndex goes straight to TabBar, so it must use the same positions as tabItems.
 */
@Composable
internal fun ColumnScope.GroupHeader(tabItems: List<String>, selectedTabIndex: Int, showBothTabs: Boolean, onTabSelection: (AssignmentsGroupTab) -> Unit) {
    // The gap above the tab bar uses the header's medium padding.
    Spacer(Modifier.height(dimensionResource(R.dimen.list_item_padding_medium)))
    // With showBothTabs, index 0 maps to ASSIGNMENTS and any other index maps to USERS. Without
    // it, every index maps to USERS; for example, tapping 0 on a one-tab bar yields USERS.
    TabBar(
        items = tabItems,
        onSelect = { index ->
            val tab = if (showBothTabs && index == 0) AssignmentsGroupTab.ASSIGNMENTS else AssignmentsGroupTab.USERS
            onTabSelection(tab)
        },
        selectedIndex = selectedTabIndex
    )
}
