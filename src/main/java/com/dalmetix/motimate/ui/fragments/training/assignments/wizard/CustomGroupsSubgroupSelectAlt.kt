/*
 * Runs the same three calls as CustomGroupsSubgroupSelect, in the same order: it clears custom
 * group selections, selects the subgroup with its ancestors, and then stores the subgroup's id as
 * the root group id.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups

internal class CustomGroupsSubgroupSelectAlt(private val fragment:AssignmentsWizardFragment,private val group:AssignmentsGroups.Group,private val ancestors:List<AssignmentsGroups.Group>): Function0<Unit> {
    override fun invoke() {
        fragment.viewModel.customGroupManager.clearCustomGroupSelections()
        fragment.viewModel.selectCustomSubgroup(group, ancestors)
        fragment.viewModel.customGroupManager.updateRootGroupId(group.id)
    }
}
