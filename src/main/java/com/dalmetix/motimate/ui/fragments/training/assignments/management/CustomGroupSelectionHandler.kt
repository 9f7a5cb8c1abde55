package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups

/**
 * Custom group item was tapped. Action. If the selected or partially selected root group id differs from the tapped
 * group's id, a prompt to clear all selections is shown. Otherwise proceeds without prompt.
 *
 * @property fragment `AssignmentsManagementFragment` instance.
 * @constructor Instantiates the lambda.
 */
class CustomGroupSelectionHandler(
    private val fragment: AssignmentsManagementFragment
) : ((AssignmentsGroups.Group, List<AssignmentsGroups.Group>) -> Unit) {
    override fun invoke(group: AssignmentsGroups.Group, ancestors: List<AssignmentsGroups.Group>) {
        // Both ids are read before anything changes, so every check below sees the state at tap
        // time.
        val selectedRootGroupId = fragment.viewModel.customGroupManager.selectedCustomRootGroupId()
        val partialRootGroupId = fragment.viewModel.customGroupManager.partiallySelectedCustomRootGroupId()
        // A fully selected root is checked first, so when both ids are set and differ from the
        // tapped group, this prompt wins.
        if (selectedRootGroupId != null && selectedRootGroupId != group.id) {
            fragment.customGroupClearAllPrompt(SelectSubgroupClearingAction(fragment, group, ancestors))
        } else if (partialRootGroupId != null && partialRootGroupId != group.id) {
            fragment.customGroupClearAllPrompt(SelectSubgroupClearingPartialAction(fragment, group, ancestors))
        } else {
            // Reached when each id is either unset or equal to the tapped group's id; nothing is
            // cleared, so existing selections stay.
            fragment.viewModel.selectCustomSubgroup(group, ancestors)

            // Keep currently selected root group id in viewModel updated.
            fragment.viewModel.customGroupManager.updateRootGroupId(group.id)
        }
    }
}
