package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups.Group

internal suspend fun AssignmentsManagementViewModel.addMembersFromGroup(rootGroup: Group) {
    selectSubgroup(listOf(rootGroup), currentScreen.value, group.value?.id)
    // An active search is cleared and users are fetched again, unfiltered. Nothing is fetched when
    // group is null.
    if (searchInput.value.isNotEmpty()) {
        resetSearchInput()
        onBackground { group.value?.let { fetchUsers(it.id) } }
    }
}
