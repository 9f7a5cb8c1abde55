package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups
import retrofit2.Response

// Requests the first page of subgroups of the innermost ancestor.
internal suspend fun AssignmentsManagementViewModel.fetchSubgroupsResponse(ancestors: List<AssignmentsGroups.Group>): Response<AssignmentsGroups> =
    api.assignmentsGroupGroups(ancestors.last().id, 1)
