/*
 * Renders a group detail screen made of a nav bar, a header with the group name and tabs, a
 * content area, and a bottom toolbar. All data and flags arrive as Compose state holders owned by
 * the caller, and every user action goes out through callbacks, so the screen keeps no state of
 * its own. The Assignments tab is shown only while loading, or when the group has assignments and
 * the assignment map is non-empty; otherwise Members is the only tab. Custom groups get a toolbar
 * that switches among three button sets according to the editing flags, with group editing taking
 * precedence, while any other group gets a single duplicate button.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.training.assignments.Assignments
import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups
import com.dalmetix.motimate.model.training.assignments.AssignmentsUsers
import com.dalmetix.motimate.model.training.assignments.Playlists
import com.dalmetix.motimate.view.compose.BottomToolbar
import com.dalmetix.motimate.view.compose.FullScreenContainer
import com.dalmetix.motimate.view.compose.MainContent
import com.dalmetix.motimate.view.compose.NavBar
import com.dalmetix.motimate.view.compose.ToolbarButton
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

/**
 * Reading each state's value in this body makes the screen recompose when that value changes. When
 * the caller passes no paging flags, both default to false, so load-more is off.
 */
@Composable
fun AssignmentsGroupScreen(
    state: State<BaseViewModel.State?>,
    group: MutableState<AssignmentsGroups.Group?>,
    assignments: MutableState<Map<Playlists.Playlist, List<Assignments.Assignment>>>,
    users: MutableState<List<AssignmentsUsers.User>>,
    selectedUsers: MutableState<List<AssignmentsUsers.User>>,
    selectedTab: MutableState<AssignmentsGroupTab>,
    hasMoreAssignmentItems: State<Boolean> = mutableStateOf(false),
    hasMoreUserItems: State<Boolean> = mutableStateOf(false),
    isEditingGroup: MutableState<Boolean>,
    isEditingMembers: MutableState<Boolean>,
    searchInput: MutableState<String>,
    onTabSelection: (AssignmentsGroupTab) -> Unit,
    onLoadMore: () -> Unit,
    onSearch: (String) -> Unit,
    onRemoveAssignment: (Assignments.Assignment) -> Unit,
    onEditGroup: () -> Unit,
    onEditMembers: () -> Unit,
    onGroupDelete: () -> Unit,
    onGroupRename: () -> Unit,
    onGroupDuplicate: () -> Unit,
    onMemberCheck: (AssignmentsUsers.User) -> Unit,
    onMembersRemove: () -> Unit,
    onMembersAdd: () -> Unit,
    onBack: () -> Unit,
    onAction: () -> Unit
) {
    // The nav bar's Done action is enabled, and its callback passed, only while group or member
    // editing is on; otherwise the callback is null.
    val isEditing = isEditingGroup.value || isEditingMembers.value

    // helper info to display the group view
    val isAssignmentGroup = state.value is BaseViewModel.State.Loading<*> ||
            (group.value?.hasAssignments == true && assignments.value.isNotEmpty())
    // Tab order matters: when both tabs show, Assignments is index 0 and Members is index 1.
    val tabTitles = if (isAssignmentGroup) {
        listOf(
            stringResource(R.string.assignments),
            stringResource(R.string.members)
        )
    } else listOf(stringResource(R.string.members))

    // Turns the selected enum into a tab index that matches tabTitles. USERS is 1 when both tabs
    // show and 0 when Members stands alone. ASSIGNMENTS always maps to 0.
    val tabSelectedIndex = when (selectedTab.value) {
        AssignmentsGroupTab.USERS -> if (isAssignmentGroup) 1 else 0
        AssignmentsGroupTab.ASSIGNMENTS -> 0
    }

    // Picks the paging flag for whichever tab is selected, so load-more follows the visible list.
    val hasMoreItems = when (selectedTab.value) {
        AssignmentsGroupTab.ASSIGNMENTS -> hasMoreAssignmentItems.value
        AssignmentsGroupTab.USERS -> hasMoreUserItems.value
    }
    // Search is hidden only when no query is typed, no users are loaded and no more pages exist.
    // For example, an empty query with 0 users and no more pages hides it, but a typed query that
    // matches no users keeps the field visible.
    val hideSearch = searchInput.value.isEmpty() && users.value.isEmpty() && !hasMoreItems

    FullScreenContainer {
        NavBar(
            title = stringResource(R.string.group),
            actionTitle = stringResource(R.string.done),
            enableAction = isEditing,
            onBack = onBack,
            onAction = if (isEditing) onAction else null
        )

        // A null group shows an empty name. The outer GroupHeader takes the name, and the tab row
        // is passed to it as trailing content through the second GroupHeader overload.
        GroupHeader(group.value?.name ?: "") {
            GroupHeader(tabTitles, tabSelectedIndex, isAssignmentGroup, onTabSelection)
        }

        // weight(1f) lets the content take the space the other children leave, which keeps the
        // toolbar below it.
        MainContent(modifier = Modifier.weight(1f)) {
            AssignmentsGroupContent(
                selectedTab,
                hideSearch,
                searchInput,
                onSearch,
                state,
                hasMoreItems,
                onLoadMore,
                assignments,
                onRemoveAssignment,
                users,
                selectedUsers,
                isEditingMembers,
                onMemberCheck
            )
        }

        // A null group, or one that is not custom, falls through to the duplicate-only toolbar.
        if (group.value?.isCustomGroup == true) {
            GroupToolbar(
                isEditingGroup.value,
                isEditingMembers.value,
                users.value.size,
                selectedUsers.value.size,
                onEditGroup,
                onEditMembers,
                onGroupDelete,
                onGroupRename,
                onGroupDuplicate,
                onMembersRemove,
                onMembersAdd
            )
        }
        // Default group => duplicate-only
        else {
            DuplicateGroupToolbar(onGroupDuplicate)
        }
    }
}

/**
 * Group toolbar with options depending on the editing modes
 */
@Composable
private fun GroupToolbar(
    isEditingGroup: Boolean,
    isEditingMembers: Boolean,
    usersCount: Int,
    selectedUserCount: Int,
    onEditGroup: () -> Unit,
    onEditMembers: () -> Unit,
    onGroupDelete: () -> Unit,
    onGroupRename: () -> Unit,
    onGroupDuplicate: () -> Unit,
    onMembersRemove: () -> Unit,
    onMembersAdd: () -> Unit
) {
    // The resources are needed for getQuantityString in the remove-members label. Its quantity is
    // 1 when the group has exactly one user and otherwise the selected count; for example, 5 users
    // with 2 selected gives quantity 2. That button stays disabled while no user is selected.
    val resources = LocalContext.current.resources

    // Toolbar items to display when not editing
    val editingModeOptions = listOf(
        ToolbarItem(stringResource = R.string.groupManagementEditGroup, action = onEditGroup),
        ToolbarItem(stringResource = R.string.editMembers, action = onEditMembers)
    )

    // Toolbar items to display when group editing
    val editGroupModeOptions = listOf(
        ToolbarItem(
            stringResource = R.string.deleteTitle,
            isDangerous = true,
            action = onGroupDelete
        ),
        ToolbarItem(stringResource = R.string.renameGroupPromptRenameOption, action = onGroupRename),
        ToolbarItem(
            stringResource = R.string.duplicateGroupPromptDuplicateOption,
            action = onGroupDuplicate
        )
    )

    // Toolbar items to display when users editing
    val editMembersModeOptions = listOf(
        ToolbarItem(
            title = resources.getQuantityString(
                R.plurals.removeMembers,
                if (usersCount == 1) 1 else selectedUserCount
            ),
            isDangerous = true,
            enabled = (selectedUserCount > 0),
            action = onMembersRemove
        ),
        ToolbarItem(stringResource = R.string.addMembers, action = onMembersAdd)
    )

    // If both editing flags are true, the group-editing set wins.
    val toolbarItems = if (isEditingGroup) editGroupModeOptions
    else if (isEditingMembers) editMembersModeOptions
    else editingModeOptions

    BottomToolbar {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The first button gets no start padding and each later one gets medium padding. A
            // title comes from the string resource when set, then from the literal title, and
            // otherwise is empty. Dangerous items are drawn red and the rest blue.
            toolbarItems.forEachIndexed { idx, item ->
                val padding = if (idx == 0) 0.dp else dimensionResource(R.dimen.list_item_padding_medium)
                ToolbarButton(
                    title = item.stringResource?.let { stringResource(it) } ?: item.title ?: "",
                    modifier = Modifier.padding(start = padding),
                    color = colorResource(if (item.isDangerous) R.color.standard_red else R.color.standard_blue),
                    enabled = item.enabled,
                    onClick = item.action
                )
            }
        }
    }
}

/**
 * Toolbar containing only the duplication button
 */
@Composable
private fun DuplicateGroupToolbar(onGroupDuplicate: () -> Unit) {
    // This toolbar uses a separate duplicate label from the one in the group-editing set. Its
    // single button gets no padding modifier, since there is no earlier button to space it from.
    BottomToolbar {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Wraps the one item in a list so the title and color resolution matches
            // GroupToolbar's loop.
            listOf(
                ToolbarItem(
                    stringResource = R.string.groupManagementDuplicateGroup,
                    action = onGroupDuplicate
                )
            ).forEach { item ->
                ToolbarButton(
                    title = item.stringResource?.let { stringResource(it) } ?: item.title ?: "",
                    color = colorResource(if (item.isDangerous) R.color.standard_red else R.color.standard_blue),
                    enabled = item.enabled,
                    onClick = item.action
                )
            }
        }
    }
}
