/*
 * Holds the state for building a custom group out of whole groups, single users and excluded
 * users, and exposes it to the UI as Compose state and LiveData. User choices go to a
 * CustomGroupUserManager and group choices to a GroupManager; after each change this class copies
 * their results into its observable fields. toggleCustomGroupSelection is the central path: it
 * sends a user click, a group click or both to the helpers, then refreshes the users, selections,
 * exclusions and count together. customGroup turns the current choices into ids, and the root-id
 * methods work out which top-level group the selection falls under.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.helpers

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups.Group
import com.dalmetix.motimate.model.training.assignments.AssignmentsUsers.User
import com.dalmetix.motimate.model.training.assignments.CustomGroup
import com.dalmetix.motimate.ui.fragments.training.assignments.model.SelectedGroup
import com.dalmetix.motimate.ui.fragments.training.assignments.model.SelectedUser

/**
 * Handles custom group creation and selection state.
 */
class CustomGroupManager {
    /**
     * Written only through updateRootGroupId and reset to null by clearCustomGroupSelections.
     */
    var rootGroupId: Long? = null
        private set

    val customGroups = mutableStateOf<List<SelectedGroup>>(emptyList())
    val customGroupUsers = mutableStateOf<List<SelectedUser>>(emptyList())

    // Selection state
    val customGroupSelectedUsers = mutableStateOf<List<SelectedUser>>(emptyList())
    val customGroupExcludedUsers = mutableStateOf<List<SelectedUser>>(emptyList())
    val customGroupsSelectedGroups = mutableStateOf<List<SelectedGroup>>(emptyList())
    /**
     * Recomputed at the end of every toggle as the user manager's selectedCount plus the group
     * manager's selectedGroupCount.
     */
    val customGroupSelectedUserCount = mutableStateOf(0)
    val customGroupSelectedTab = mutableStateOf(SelectedTab.GROUPS)

    // Created/renamed group
    val createdCustomGroup = MutableLiveData<Group?>(null)
    val renamedCustomGroup = mutableStateOf<Group?>(null)

    val customGroupUserManager = CustomGroupUserManager()
    private val groupManager = GroupManager()

    enum class SelectedTab { GROUPS, USERS }

    /**
     * Rebuilt on every read from the user manager's current lists, so it reflects the choices at
     * the moment of access and is not cached.
     */
    val customGroup: CustomGroup
        get() {
            val selectedGroupIds =
                customGroupUserManager.selectedGroups.map { it.group.id }
            val selectedUserIds =
                customGroupUserManager.selectedUsers.map { it.user.id }
            val excludedUserIds =
                customGroupUserManager.excludedUsers.map { it.user.id }
            return CustomGroup(selectedGroupIds, selectedUserIds, excludedUserIds)
        }

    fun updateRootGroupId(groupId: Long) {
        rootGroupId = groupId
    }

    /**
     * The helper is updated first so that the value published here is its recomputed currentUsers,
     * not the raw input.
     */
    fun updateUsers(users: List<User>) {
        customGroupUserManager.updateUsers(users)
        customGroupUsers.value = customGroupUserManager.currentUsers
    }

    fun updateGroups(groups: List<Group>, groupPath: List<Group> = emptyList()) {
        groupManager.update(groups, groupPath)
    }

    fun selectTab(tab: SelectedTab) {
        customGroupSelectedTab.value = tab
    }

    fun finishedCustomGroupCreation() {
        renamedCustomGroup.value = createdCustomGroup.value
    }

    /**
     * Callers may pass a user, a group or both; when both are passed the user is toggled first and
     * the group branch then runs against the updated exclusions.
     */
    fun toggleCustomGroupSelection(
        group: Group? = null,
        user: User? = null,
        ancestors: List<Group>? = null
    ) {
        if (user != null) {
            // Counts are taken before the toggle so the logger can compare them with the sizes
            // afterwards.
            val (beforeSel, beforeEx) =
                customGroupUserManager.selectedUsers.size to
                customGroupUserManager.excludedUsers.size
            customGroupUserManager.toggleUserSelection(user, ancestors)
            logUserSelection(beforeSel, beforeEx)
        }

        // With a group and no user, GroupManager toggles the group by its full path, with an empty
        // prefix when ancestors is null.
        if (user == null && group != null) {
            // Pass the full path so GroupManager sees the group together with its ancestors
            groupManager.toggleSelection(ancestors.orEmpty() + group, ::logGroupSelection)
            customGroupsSelectedGroups.value = groupManager.selectedGroups()
        } else if (group != null) {
            val isGroupInList = customGroupsSelectedGroups.value.any { it.group.id == group.id }
            val hasExcludedUsers =
                customGroupUserManager.excludedUsers.any { it.user.isMember(group.id) }
            when {
                // The group is selected and none of its members are excluded, so the group itself
                // is toggled, which deselects it; with null ancestors nothing is toggled.
                isGroupInList && !hasExcludedUsers -> {
                    ancestors?.let {
                        groupManager.toggleSelection(it + group, ::logGroupSelection)
                    }
                    customGroupsSelectedGroups.value = groupManager.selectedGroups()
                }
                // The group stays selected, and only the per-user choices and exclusions inside it
                // are dropped.
                isGroupInList && hasExcludedUsers -> {
                    customGroupUserManager.clearSelectedUsers(group.id)
                    customGroupUserManager.clearExcludedUsers(group.id)
                }
                else -> {
                    // Leftover user-level choices for this group are cleared before the whole
                    // group is selected.
                    customGroupUserManager.clearSelectedUsers(group.id)
                    customGroupUserManager.clearExcludedUsers(group.id)
                    ancestors?.let {
                        groupManager.toggleSelection(it + group, ::logGroupSelection)
                    }
                    customGroupsSelectedGroups.value = groupManager.selectedGroups()
                }
            }
            // The current users are fed back in so the user manager recomputes them after the
            // group changes.
            updateUsers(customGroupUserManager.currentUsers.map { it.user })
        }

        // This sync runs on every call, even when neither a group nor a user was given.
        customGroupUserManager.updateSelectedGroups(customGroupsSelectedGroups.value)
        customGroupUsers.value = customGroupUserManager.currentUsers
        customGroupSelectedUsers.value = customGroupUserManager.selectedUsers
        customGroupExcludedUsers.value = customGroupUserManager.excludedUsers
        customGroupSelectedUserCount.value =
            customGroupUserManager.selectedCount() + groupManager.selectedGroupCount()
    }

    /**
     * customGroupUsers and the selected tab keep their values.
     */
    fun clearCustomGroupSelections() {
        rootGroupId = null
        customGroupUserManager.clearSelections()
        groupManager.clearSelections()
        customGroupsSelectedGroups.value = emptyList()
        customGroupSelectedUsers.value = emptyList()
        customGroupExcludedUsers.value = emptyList()
        customGroupSelectedUserCount.value = 0
    }

    fun hasUsersSelected(): Boolean = customGroupUserManager.hasSelections()

    fun clearCreatedCustomGroup() {
        createdCustomGroup.value = null
        renamedCustomGroup.value = null
    }

    /**
     * The root is the first selected group with no ancestors; its id is returned, or null when
     * there is none.
     */
    fun selectedCustomRootGroupId(): Long? =
        customGroupsSelectedGroups.value
            .firstOrNull { it.ancestors.isEmpty() }
            ?.group?.id

    /**
     * For each list, takes the root from the first entry whose ancestors are not empty. If root 5
     * is selected and an excluded user's first ancestor is 5, the result is 5. With no root
     * selected, a selected group whose path starts with 7 gives 7, and a selected group wins over
     * a selected user.
     */
    fun partiallySelectedCustomRootGroupId(): Long? {
        val selectedRoot = selectedCustomRootGroupId()

        // Root ids taken from the first entry of each list that has ancestors
        val anySelectedGroup = customGroupsSelectedGroups.value
            .firstOrNull { it.ancestors.isNotEmpty() }?.ancestors?.firstOrNull()?.id

        val anySelectedUser = customGroupSelectedUsers.value
            .firstOrNull { it.ancestors.isNotEmpty() }?.ancestors?.firstOrNull()?.id

        val anyExcludedUser = customGroupExcludedUsers.value
            .firstOrNull { it.ancestors.isNotEmpty() }?.ancestors?.firstOrNull()?.id

        return when {
            selectedRoot != null && anyExcludedUser == selectedRoot -> selectedRoot
            selectedRoot == null && anySelectedGroup != null -> anySelectedGroup
            selectedRoot == null && anySelectedUser != null -> anySelectedUser
            else -> null
        }
    }

    private fun logUserSelection(selectedBefore: Int, excludedBefore: Int) {
    }

    private fun logGroupSelection(removed: Boolean, isRoot: Boolean) {
    }
}
