/*
 * Selects a custom subgroup from the wizard in three view model steps, run in a fixed order on
 * each call.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups

internal class CustomGroupsSubgroupSelect(private val fragment:AssignmentsWizardFragment,private val group:AssignmentsGroups.Group,private val ancestors:List<AssignmentsGroups.Group>): Function0<Unit> {
    override fun invoke() {
        // Existing custom group selections are cleared first, then the subgroup and its ancestors
        // are selected, and the subgroup's id becomes the root group id last.
        fragment.viewModel.customGroupManager.clearCustomGroupSelections()
        fragment.viewModel.selectCustomSubgroup(group, ancestors)
        fragment.viewModel.customGroupManager.updateRootGroupId(group.id)
    }
}
