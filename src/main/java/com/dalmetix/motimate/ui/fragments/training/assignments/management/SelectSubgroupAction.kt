/*
 * Starts the subgroup and user loads for the last ancestor at once, passes the loaded users to
 * customGroupManager, and switches to the users tab when subgroups ends up empty.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups.Group
import com.dalmetix.motimate.ui.fragments.training.assignments.helpers.CustomGroupManager.SelectedTab

internal suspend fun AssignmentsManagementViewModel.selectSubgroupAction(ancestors: List<Group>, excludeGroupId: Long?) {
    // ancestors must not be empty, because last() throws on an empty list; the subgroup load
    // starts only when that group has children.
    val subgroupsDeferred =
        if (ancestors.last().hasChildren) startAsync(subgroupsCall(ancestors)) else null
    val usersDeferred = startAsync(usersCall(ancestors, excludeGroupId))
    // Await subgroups call.
    subgroupsDeferred?.await()
    // Await users call.
    customGroupManager.updateUsers(usersDeferred.await())
    // This runs only after both loads have finished.
    if (subgroups.value.count() == 0) {
        customGroupManager.selectTab(SelectedTab.USERS)
    }
}
