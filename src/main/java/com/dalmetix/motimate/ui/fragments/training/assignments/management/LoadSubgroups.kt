/*
 * Loads the subgroups of the innermost ancestor, either directly as a suspend call or as a
 * coroutine block for startAsync.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups
import kotlinx.coroutines.CoroutineScope

internal suspend fun AssignmentsManagementViewModel.loadSubgroups(
    ancestors: List<AssignmentsGroups.Group>,
) {
    // The request runs later inside fetchSubgroups and reads ancestors.last(), so an empty list
    // throws there.
    fetchSubgroups(
        { fetchSubgroupsResponse(ancestors) },
        ancestors,
    )
}

/**
 * The subgroup fetch of [ancestors] as a block that startAsync runs.
 */
internal fun AssignmentsManagementViewModel.subgroupsCall(
    ancestors: List<AssignmentsGroups.Group>,
): suspend CoroutineScope.() -> Unit = { loadSubgroups(ancestors) }
