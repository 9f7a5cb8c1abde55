/*
 * Lets a button start adding members, and lets the view model add members from a chosen root
 * group.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups.Group

class AddMembersAction(private val fragment: AssignmentsManagementFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.startAddingMembers()
    }
}

internal suspend fun AssignmentsManagementViewModel.addMembersFromGroup(rootGroup: Group) {
    selectSubgroup(listOf(rootGroup), currentScreen.value, group.value?.id)
    // An active search query is cleared, and the users of the group as it stands after
    // selectSubgroup are fetched again inside onBackground.
    if (searchInput.value.isNotEmpty()) {
        resetSearchInput()
        onBackground { group.value?.let { fetchUsers(it.id) } }
    }
}
