/*
 * Tracks a custom assignment selection made of whole groups, individually picked users and users
 * excluded from selected groups, and derives each loaded user's selection state from them. The
 * four lists are only replaced, never mutated, and can be set only through these methods. Changing
 * groups or toggling a user recomputes currentUsers through selectionType. The clear methods leave
 * currentUsers unchanged until updateUsers is called again.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.helpers

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups.Group
import com.dalmetix.motimate.model.training.assignments.AssignmentsUsers.User
import com.dalmetix.motimate.ui.fragments.training.assignments.model.SelectedGroup
import com.dalmetix.motimate.ui.fragments.training.assignments.model.SelectedItem
import com.dalmetix.motimate.ui.fragments.training.assignments.model.SelectedUser

class CustomGroupUserManager {

    var currentUsers: List<SelectedUser> = emptyList()
        private set
    var selectedGroups: List<SelectedGroup> = emptyList()
        private set
    var excludedUsers: List<SelectedUser> = emptyList()
        private set
    var selectedUsers: List<SelectedUser> = emptyList()
        private set

    /**
     * Each state depends on the three selection lists, so set those before calling this.
     */
    fun updateUsers(users: List<User>) {
        currentUsers = users.map { user ->
            SelectedUser(user = user, selectionType = selectionType(user))
        }
    }

    fun updateSelectedGroups(groups: List<SelectedGroup>) {
        selectedGroups = groups
        // Re-derives the states of the same users under the new groups.
        updateUsers(currentUsers.map { it.user })
    }

    // Users covered by a selected group are toggled through the excluded list,
    // all other users through the selected list.
    fun toggleUserSelection(user: User, ancestors: List<Group>?) {
        // Null or empty ancestors give a null id, which matches no selected group.
        val groupId = ancestors?.lastOrNull()?.id
        val groupSelected = selectedGroups.any { it.group.id == groupId } ||
                selectedGroups.any { user.isMember(it.group.id) }
        val selected = selectedUsers.any { it.user.id == user.id }
        val excluded = excludedUsers.any { it.user.id == user.id }

        selectedUsers = when {
            // A user covered by a group never stays in the selected list, since the group already
            // includes them.
            selected || groupSelected -> selectedUsers.filterNot { it.user.id == user.id }
            !selected -> selectedUsers + SelectedUser(
                user = user,
                ancestors = ancestors.orEmpty(),
                selectionType = SelectedItem.SelectionType.SELECTED,
            )
            else -> selectedUsers
        }

        excludedUsers = when {
            // For a group-covered user, the first toggle excludes them and the second lifts the
            // exclusion.
            excluded -> excludedUsers.filterNot { it.user.id == user.id }
            groupSelected -> excludedUsers + SelectedUser(
                user = user,
                ancestors = ancestors.orEmpty(),
                selectionType = SelectedItem.SelectionType.UNSELECTED,
            )
            else -> excludedUsers
        }

        updateUsers(currentUsers.map { it.user })
    }

    /**
     * Drops individual picks that belong to the given group.
     */
    fun clearSelectedUsers(groupId: Long) {
        selectedUsers = selectedUsers.filterNot { it.user.isMember(groupId) }
    }

    fun clearExcludedUsers(groupId: Long) {
        excludedUsers = excludedUsers.filterNot { it.user.isMember(groupId) }
    }

    fun clearSelections() {
        selectedGroups = emptyList()
        selectedUsers = emptyList()
        excludedUsers = emptyList()
    }

    fun hasSelections(): Boolean = selectedGroups.isNotEmpty() || selectedUsers.isNotEmpty()

    /**
     * Group members add nothing here; for example, 3 selected and 1 excluded give 2.
     */
    fun selectedCount(): Int = selectedUsers.size - excludedUsers.size

    /**
     * Exclusion is checked first, so an excluded member of a selected group shows UNSELECTED.
     */
    private fun selectionType(user: User): SelectedItem.SelectionType = when {
        excludedUsers.any { it.user.id == user.id } -> SelectedItem.SelectionType.UNSELECTED
        selectedGroups.any { user.isMember(it.group.id) } -> SelectedItem.SelectionType.SELECTED
        selectedUsers.any { it.user.id == user.id } -> SelectedItem.SelectionType.SELECTED
        else -> SelectedItem.SelectionType.UNSELECTED
    }
}
