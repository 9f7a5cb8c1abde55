/*
 * Renders a full-screen picker for building a custom group from one group's subgroups and users.
 * It shows a nav bar whose action is enabled only while the selected-user count is above zero, a
 * header with tabs, an optional search field, a paged list and a selected-user counter. Selection
 * state comes from CustomGroupManager's state holders. Tab changes, search text, clicks and checks
 * go out through callbacks, so the screen changes only when those states or arguments change. For
 * each subgroup row, selectionType combines selected groups, selected users and excluded users
 * into a selected, partial or unselected mark.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups
import com.dalmetix.motimate.model.training.assignments.AssignmentsUsers
import com.dalmetix.motimate.ui.fragments.training.assignments.helpers.CustomGroupManager
import com.dalmetix.motimate.ui.fragments.training.assignments.model.SelectedGroup
import com.dalmetix.motimate.ui.fragments.training.assignments.model.SelectedItem
import com.dalmetix.motimate.ui.fragments.training.assignments.model.SelectedUser
import com.dalmetix.motimate.view.compose.EmptyView
import com.dalmetix.motimate.view.compose.FullScreenContainer
import com.dalmetix.motimate.view.compose.LoadableList
import com.dalmetix.motimate.view.compose.MainContent
import com.dalmetix.motimate.view.compose.NavBar
import com.dalmetix.motimate.view.compose.SearchInput
import com.dalmetix.motimate.view.compose.TabBar
import com.dalmetix.motimate.view.compose.VerticalSpacer
import com.dalmetix.motimate.view.compose.VerticalSpacerMedium
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

/**
 * The ancestors list must not be empty, because its last entry is the group being shown and every
 * tab, search and row depends on it.
 */
@Composable
fun CustomSubgroupsScreen(
    state: State<BaseViewModel.State?>,
    ancestors: List<AssignmentsGroups.Group>,
    subgroups: MutableState<List<SelectedGroup>>,
    customGroupManager: CustomGroupManager,
    @StringRes title: Int? = null,
    @StringRes actionTitle: Int? = null,
    hasMoreGroupItems: State<Boolean> = mutableStateOf(false),
    hasMoreUserItems: State<Boolean> = mutableStateOf(false),
    searchInput: MutableState<String>,
    onTabSelection: (CustomGroupManager.SelectedTab) -> Unit,
    onLoadMore: (() -> Unit)? = null,
    onSearch: (Long, String) -> Unit,
    onGroupClick: (AssignmentsGroups.Group, List<AssignmentsGroups.Group>) -> Unit,
    onGroupCheck: (AssignmentsGroups.Group, List<AssignmentsGroups.Group>) -> Unit,
    onUserCheck: (AssignmentsUsers.User) -> Unit,
    onBack: () -> Unit,
    onAction: () -> Unit,
) {
    val focusManager = LocalFocusManager.current

    // remember without keys takes these state holders from the manager passed on first composition
    // and keeps them even if another manager is passed later. Reading their values below
    // subscribes the screen to their changes.
    val cgSelectedGroups = remember { customGroupManager.customGroupsSelectedGroups }
    // Unlike the manager's states, subgroups is not remembered, so it always follows the argument.
    val cgSubgroups = subgroups
    val cgUsers = remember { customGroupManager.customGroupUsers }
    val cgSelectedUsers = remember { customGroupManager.customGroupSelectedUsers }
    val cgExcludedUsers = remember { customGroupManager.customGroupExcludedUsers }
    val cgSelectedCount = remember { customGroupManager.customGroupSelectedUserCount }
    val cgSelectedTab = remember { customGroupManager.customGroupSelectedTab }

    // last() throws NoSuchElementException on an empty list.
    val group = ancestors.last()
    // A group with children gets two tabs, groups at index 0 and users at index 1. A group without
    // children gets only the users tab at index 0.
    val items = when {
        group.hasChildren -> listOf(
            stringResource(R.string.groups),
            stringResource(R.string.users),
        )
        else -> listOf(stringResource(R.string.users))
    }
    // Maps the tab enum to a TabBar index. USERS is index 1 when a groups tab precedes it and 0
    // otherwise, and GROUPS is always index 0.
    val selectedTab = when (cgSelectedTab.value) {
        CustomGroupManager.SelectedTab.USERS -> if (group.hasChildren) 1 else 0
        CustomGroupManager.SelectedTab.GROUPS -> 0
    }
    // The paging flag follows the active tab, so each tab loads more pages independently.
    val hasMoreItems = when (cgSelectedTab.value) {
        CustomGroupManager.SelectedTab.GROUPS -> hasMoreGroupItems.value
        CustomGroupManager.SelectedTab.USERS -> hasMoreUserItems.value
    }
    // True only when there is no query, no users are loaded and no further pages exist. For
    // example, an empty query, zero users and hasMoreUserItems false hide the search. The user
    // list is checked whichever tab is active.
    val hideSearch = searchInput.value.isEmpty() && cgUsers.value.isEmpty() && !hasMoreItems

    FullScreenContainer {
        // Navigation bar with back button, title and action button.
        NavBar(
            title = stringResource(title ?: R.string.customGroupSelectUsers),
            actionTitle = stringResource(actionTitle ?: R.string.createGroupButtonTitle),
            enableAction = cgSelectedCount.value > 0,
            onBack = onBack,
            onAction = onAction,
        )

        // Selected group name and tabs for users and optional subgroups.
        GroupHeader(text = group.name) {
            VerticalSpacerMedium()
            // Selector tabs.
            TabBar(
                items = items,
                selectedIndex = selectedTab,
            ) { position ->
                val tab = when {
                    // Reverses the index mapping: position 0 means GROUPS only when the group has
                    // children. Any other position, or position 0 without children, means USERS.
                    group.hasChildren && position == 0 -> {
                        CustomGroupManager.SelectedTab.GROUPS
                    }
                    else -> CustomGroupManager.SelectedTab.USERS
                }
                // This only reports the choice. The highlighted tab and list follow cgSelectedTab,
                // so they change only when that value is updated.
                onTabSelection.invoke(tab)
            }
        }

        // Groups and users list with option to check and uncheck.
        MainContent(Modifier.weight(1f)) {
            // The search field appears only on the users tab, and only when hideSearch is false.
            if (cgSelectedTab.value == CustomGroupManager.SelectedTab.USERS && !hideSearch) {
                VerticalSpacer()
                // Search field to search custom group users.
                SearchInput(
                    input = searchInput.value,
                    modifier = Modifier.fillMaxWidth().padding(
                        horizontal = dimensionResource(R.dimen.list_item_padding_medium),
                        vertical = 0.dp,
                    ),
                    placeholderText = stringResource(R.string.searchMembersPlaceholder),
                ) { input ->
                    onSearch.invoke(group.id, input)
                }
            }
            // The list receives the active tab's paging flag, so onLoadMore applies to whichever
            // tab is showing.
            LoadableList(
                state = state,
                hasMoreItems = hasMoreItems,
                modifier = Modifier.weight(1f),
                // With hideSearch true the group has no users at all, not just no search results.
                emptyView = { SearchEmptyState(hideSearch) },
                onLoadMore = onLoadMore,
            ) {
                // Group items.
                if (cgSelectedTab.value == CustomGroupManager.SelectedTab.GROUPS
                    && cgSubgroups.value.isNotEmpty()) {
                    // When the groups tab is active but there are no subgroups, this branch is
                    // skipped and the else-if below shows any loaded users instead.
                    items(cgSubgroups.value) { item ->
                        val group = item.group
                        // Subgroup marks are derived again on each composition from the manager's
                        // current selections rather than stored on the item.
                        val selectionType = selectionType(
                            cgSelectedGroups,
                            cgSelectedUsers,
                            cgExcludedUsers,
                            item,
                        )
                        // The screen's ancestors are passed with each row, so check and click
                        // callbacks receive the current path along with the tapped subgroup.
                        GroupItem(
                            group = group,
                            selectionType = selectionType,
                            ancestors = ancestors,
                            forceClick = true,
                            forceChevron = true,
                            onCheck = onGroupCheck,
                            onClick = onGroupClick
                        )
                    }
                }
                // User items.
                else if (cgUsers.value.isNotEmpty()) {
                    // User rows use the selection type carried by each user item instead of
                    // deriving one.
                    items(cgUsers.value) { item ->
                        UserItem(
                            user = item,
                            selectionType = item.selectionType,
                            inEditMode = true,
                        ) { user ->
                            focusManager.clearFocus()
                            // Focus is cleared just before this call, so the search field loses
                            // focus whenever a user is checked.
                            onUserCheck.invoke(user)
                        }
                    }
                }
            }
        }

        // Counter toolbar showing the number of selected users.
        CounterToolbar(R.plurals.customGroupUsersSelected) { cgSelectedCount.value }
    }
}

/**
 * Returns the mark for one subgroup. The partial cases are tested before the plain selected cases,
 * so a selected group with an excluded member shows PARTIAL, not SELECTED.
 */
private fun selectionType(
    selectedGroups: MutableState<List<SelectedGroup>>,
    selectedUsers: MutableState<List<SelectedUser>>,
    excludedUsers: MutableState<List<SelectedUser>>,
    group: SelectedGroup
): SelectedItem.SelectionType {
    // True when this exact group is in the selected list, matched by id.
    val selected = selectedGroups.value.any { item ->
        item.group.id == group.group.id
    }
    val ancestorIds = group.ancestors.map { it.id }
    // True when any selected group's id is among this group's ancestor ids, so the selection of a
    // parent covers it.
    val selectedParent = selectedGroups.value.any { item ->
        item.group.id in ancestorIds
    }
    // True when a selected group lists this group among its ancestors, meaning a descendant is
    // selected.
    val selectedChild = selectedGroups.value.any { item ->
        item.ancestors.any { it.id == group.group.id }
    }
    // True when any selected user is a member of this group according to isMember.
    val selectedUser = selectedUsers.value.any { item ->
        item.user.isMember(group.group.id)
    }
    // An excluded user counts if it is a member of this group or if its recorded ancestors include
    // this group.
    val excludedUser = excludedUsers.value.any { item ->
        item.user.isMember(group.group.id) || item.ancestors.any { it.id == group.group.id }
    }

    // Example: a group that is not selected, has no selected parent and has one selected child
    // fails the first three cases and matches the fourth, giving PARTIAL.
    return when {
        !selected && // group not selected
                selectedUser // has selected user
            -> SelectedItem.SelectionType.PARTIAL
        selected && // group already selected
                excludedUser // has excluded user
            -> SelectedItem.SelectionType.PARTIAL
        selectedParent && // parent group selected
                excludedUser // has excluded user
            -> SelectedItem.SelectionType.PARTIAL
        !selected && // group not selected
                !selectedParent && // neither parents are selected
                selectedChild // child group is selected
            -> SelectedItem.SelectionType.PARTIAL
        // Reached only when no partial case matched, so the group is selected with no excluded
        // users.
        selected -> SelectedItem.SelectionType.SELECTED
        // A group inside a selected parent with no excluded users is shown as fully selected.
        selectedParent -> SelectedItem.SelectionType.SELECTED
        else -> SelectedItem.SelectionType.UNSELECTED
    }
}
