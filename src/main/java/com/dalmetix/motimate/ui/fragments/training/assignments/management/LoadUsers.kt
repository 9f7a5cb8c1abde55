package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups
import com.dalmetix.motimate.ui.fragments.training.assignments.base.BaseAssignmentsViewModel

/**
 * Uses the innermost ancestor's id; throws NoSuchElementException when ancestors is empty.
 */
internal suspend fun BaseAssignmentsViewModel.loadUsers(
    ancestors: List<AssignmentsGroups.Group>,
    excludeGroupId: Long?,
) = fetchUsers(
    ancestors.last().id,
    excludeGroupId = excludeGroupId,
)
