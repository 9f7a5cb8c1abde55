/*
 * Opens a custom subgroup: it logs the choice, clears the search input, then tells the view model
 * which subgroup and ancestor path were chosen.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups
import com.dalmetix.motimate.utils.Log

internal class SelectCustomSubgroupCallback(
    private val fragment: AssignmentsManagementFragment
) : Function2<AssignmentsGroups.Group, List<AssignmentsGroups.Group>, Unit> {
    override fun invoke(
        subgroup: AssignmentsGroups.Group,
        ancestors: List<AssignmentsGroups.Group>
    ) {
        // Ancestor names are joined with arrows, so subgroup C under A then B logs "Opening group
        // C (ancestors: A->B)".
        Log.d(fragment.fragmentName) {
            "Opening group ${subgroup.name} (" +
                    "ancestors: ${ancestors.joinToString("->") { it.name }}" +
                    ")"
        }
        fragment.viewModel.resetSearchInput()
        fragment.viewModel.selectCustomSubgroup(subgroup, ancestors)
    }
}
