package com.dalmetix.motimate.ui.fragments.training.assignments.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource

import com.dalmetix.motimate.R
import com.dalmetix.motimate.view.compose.TabBar

@Composable
internal fun ColumnScope.GroupHeader(tabItems: List<String>, selectedTabIndex: Int, showBothTabs: Boolean, onTabSelection: (AssignmentsGroupTab) -> Unit) {
    Spacer(Modifier.height(dimensionResource(R.dimen.list_item_padding_medium)))
    // With only one tab shown, every index maps to USERS. Index 0 means ASSIGNMENTS only when both
    // tabs are present, so tab order matters.
    TabBar(
        items = tabItems,
        onTabSelection = { index ->
            val tab = if (showBothTabs && index == 0) AssignmentsGroupTab.ASSIGNMENTS else AssignmentsGroupTab.USERS
            onTabSelection(tab)
        },
        selectedIndex = selectedTabIndex
    )
}
