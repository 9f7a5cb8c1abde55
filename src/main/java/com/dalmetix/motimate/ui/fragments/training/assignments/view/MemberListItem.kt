/*
 * Renders the user at one list position and marks the row selected when the shared selection holds
 * a user with the same id. Edit mode and the check callback are passed through to the row.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.dalmetix.motimate.model.training.assignments.AssignmentsUsers
import com.dalmetix.motimate.ui.fragments.training.assignments.model.SelectedItem
import com.dalmetix.motimate.ui.fragments.training.assignments.model.SelectedUser

@Composable
internal fun LazyItemScope.MemberListItem(items: List<AssignmentsUsers.User>, index: Int, selectedUsers: MutableState<List<AssignmentsUsers.User>>, isEditingMembers: MutableState<Boolean>, onMemberCheck: (user: AssignmentsUsers.User) -> Unit) {
    val user = items[index]
    // Matching is by id, so a different instance of the same user still counts as selected, while
    // an empty selection marks no row.
    val selected = selectedUsers.value.let { selection ->
        selection.any { it.id == user.id }
    }
    // Reading both states' value here recomposes this row when the selection or edit mode changes.
    UserItem(
        SelectedUser(user),
        if (selected) SelectedItem.SelectionType.SELECTED else SelectedItem.SelectionType.UNSELECTED,
        isEditingMembers.value,
        onMemberCheck
    )
}
