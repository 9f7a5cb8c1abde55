/*
 * Fetches the users of the innermost ancestor group, optionally excluding one group, either
 * directly or as a coroutine block for startAsync that yields the user list.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups
import com.dalmetix.motimate.model.training.assignments.AssignmentsUsers
import com.dalmetix.motimate.ui.fragments.training.assignments.base.BaseAssignmentsViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * ancestors.last() throws NoSuchElementException on an empty list; a null excludeGroupId is passed
 * on unchanged.
 */
internal suspend fun BaseAssignmentsViewModel.loadUsers(
    ancestors: List<AssignmentsGroups.Group>,
    excludeGroupId: Long?,
) = fetchUsers(
    ancestors.last().id,
    excludeGroupId = excludeGroupId,
)

/**
 * The users fetch of the innermost ancestor as a block that startAsync runs.
 */
internal fun BaseAssignmentsViewModel.usersCall(
    ancestors: List<AssignmentsGroups.Group>,
    excludeGroupId: Long?,
): suspend CoroutineScope.() -> List<AssignmentsUsers.User> = { loadUsers(ancestors, excludeGroupId) }
