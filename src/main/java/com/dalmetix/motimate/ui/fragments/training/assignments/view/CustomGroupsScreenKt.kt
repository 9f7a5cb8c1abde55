/*
 * Builds a full-screen Compose picker that lists groups under letter headers, shows each group
 * with a selection state, and counts selected users in a bottom toolbar. The caller supplies the
 * sectioned groups, the load state, paging and all callbacks. The selection lists and the count
 * come from CustomGroupManager and are remembered across recompositions. Each row's state comes
 * from selectionType, which compares the row's group id against selected groups, selected users
 * and excluded users. Nothing in this file changes the selection; clicks, checks, back, action and
 * paging go straight to the caller.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups
import com.dalmetix.motimate.ui.fragments.training.assignments.helpers.CustomGroupManager
import com.dalmetix.motimate.ui.fragments.training.assignments.model.SelectedGroup
import com.dalmetix.motimate.ui.fragments.training.assignments.model.SelectedItem
import com.dalmetix.motimate.ui.fragments.training.assignments.model.SelectedUser
import com.dalmetix.motimate.view.compose.Border
import com.dalmetix.motimate.view.compose.FullScreenContainer
import com.dalmetix.motimate.view.compose.LoadableList
import com.dalmetix.motimate.view.compose.MainContent
import com.dalmetix.motimate.view.compose.NavBar
import com.dalmetix.motimate.view.compose.border
import com.dalmetix.motimate.view.compose.theme.TextStyles
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

@Composable
fun CustomGroupsScreen(
    state: State<BaseViewModel.State?>,
    groups: MutableState<Map<String, List<SelectedGroup>>>,
    customGroupManager: CustomGroupManager,
    actionTitle: Int? = null,
    hasMoreItems: State<Boolean> = mutableStateOf(false),
    onLoadMore: (() -> Unit)? = null,
    onGroupClick: (AssignmentsGroups.Group, List<AssignmentsGroups.Group>) -> Unit,
    onGroupCheck: (AssignmentsGroups.Group, List<AssignmentsGroups.Group>) -> Unit,
    onBack: () -> Unit,
    onAction: () -> Unit,
) {
    // remember keeps the first holder objects it reads for the life of this composition, so rows
    // recompose when the manager writes to their value, but a holder the manager swaps in later
    // would not be seen.
    val selectedGroups = remember { customGroupManager.customGroupsSelectedGroups }
    val selectedUsers = remember { customGroupManager.customGroupSelectedUsers }
    val excludedUsers = remember { customGroupManager.customGroupExcludedUsers }
    val selectedItemCount = remember { customGroupManager.customGroupSelectedUserCount }

    FullScreenContainer {

        // The action button stays disabled while the selected user count is zero, and its title
        // falls back to the create-group string when actionTitle is null.
        NavBar(
            title = stringResource(R.string.customGroupSelectUsers),
            backTitle = stringResource(R.string.close),
            actionTitle = stringResource(actionTitle ?: R.string.createGroupButtonTitle),
            enableAction = selectedItemCount.value > 0,
            onBack = onBack,
            onAction = onAction
        )

        MainContent(modifier = Modifier.weight(1f)) {

            LoadableList(
                modifier = Modifier.weight(1f),
                state = state,
                hasMoreItems = hasMoreItems.value,
                onLoadMore = onLoadMore
            ) {
                // Each map entry emits one header item, then one row per group, so sections appear
                // in the map's iteration order; an entry with an empty list still shows its
                // header.
                groups.value.forEach { (letter, groupsInSection) ->
                    item {
                        GroupTitle(text = letter)
                    }
                    items(groupsInSection) { group ->
                        GroupItem(
                            group = group.group,
                            selectionType = selectionType(
                                selectedGroups = selectedGroups,
                                selectedUsers = selectedUsers,
                                excludedUsers = excludedUsers,
                                group = group.group
                            ),
                            forceClick = true,
                            forceChevron = true,
                            onCheck = onGroupCheck,
                            onClick = onGroupClick
                        )
                    }
                }
            }


            // This description sits below the list, outside the scrolling area, separated from it
            // by a divider on its top edge.
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(top = Border(1.dp, colorResource(id = R.color.list_divider)))
                    .padding(dimensionResource(id = R.dimen.list_item_padding_medium)),
                color = colorResource(id = R.color.text_unimportant),
                text = stringResource(R.string.customGroupRootGroupDescription),
                textAlign = TextAlign.Center,
                style = TextStyles.medium()
            )
        }

        // The count is passed as a lambda, so the toolbar reads the current value each time it
        // calls the provider.
        CounterToolbar(
            explanationTextId = R.plurals.customGroupUsersSelected,
            countProvider = { selectedItemCount.value }
        )
    }
}

/**
 * Chooses a row's state by matching its group id against the three selection lists; each list is
 * scanned in full on every call.
 */
private fun selectionType(
    selectedGroups: MutableState<List<SelectedGroup>>,
    selectedUsers: MutableState<List<SelectedUser>>,
    excludedUsers: MutableState<List<SelectedUser>>,
    group: AssignmentsGroups.Group
): SelectedItem.SelectionType {

    //groups are selected only for root and non-root groups are partials
    val selected =
        selectedGroups.value.any { it.group.id == group.id && it.ancestors.isEmpty() }

    // This is true when any selected group's hasRoot returns true for this id, e.g. a selected
    // child whose root is this row.
    val isGroupPartially = selectedGroups.value.any { it.hasRoot(group.id) }

    val isUserPartially = selectedUsers.value.any { it.hasRoot(group.id) }

    // Excluded users only matter once the root itself is selected.
    val isPartialByExcludedUsers = excludedUsers.value.any { it.hasRoot(group.id) }

    // Branch order decides the overlaps. For example, if group 7 is selected with no ancestors and
    // an excluded user has root 7, the result is PARTIAL. If group 7 is selected and only a
    // selected group has root 7, the result is still SELECTED. If group 7 is not selected but a
    // selected user has root 7, the result is PARTIAL.
    return when {
        !selected && isGroupPartially -> SelectedItem.SelectionType.PARTIAL
        !selected && isUserPartially -> SelectedItem.SelectionType.PARTIAL
        selected && isPartialByExcludedUsers -> SelectedItem.SelectionType.PARTIAL
        selected -> SelectedItem.SelectionType.SELECTED
        else -> SelectedItem.SelectionType.UNSELECTED
    }
}
