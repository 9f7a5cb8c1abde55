package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups

/**
 * Custom group selection was toggled. Action.
 *
 * @property fragment `AssignmentsManagementFragment` instance.
 * @constructor Instantiates the lambda.
 */
class CustomGroupToggleHandler(
    private val fragment: AssignmentsManagementFragment
) : ((AssignmentsGroups.Group, List<AssignmentsGroups.Group>) -> Unit) {
    override fun invoke(group: AssignmentsGroups.Group, ancestors: List<AssignmentsGroups.Group>) {
        val selectedRootGroupId = fragment.viewModel.customGroupManager.selectedCustomRootGroupId()
        val partialRootGroupId = fragment.viewModel.customGroupManager.partiallySelectedCustomRootGroupId()

        // Only a differing partial root prompts. Otherwise an unset or different selected root
        // clears all selections silently before toggling.
        if (partialRootGroupId != null && partialRootGroupId != group.id) {
            fragment.customGroupClearAllPrompt(ToggleSubgroupClearingAction(fragment, group, ancestors))
        } else if (selectedRootGroupId == null || selectedRootGroupId != group.id) {
            // Clear all of the old selections in whole hierarchy.
            fragment.viewModel.customGroupManager.clearCustomGroupSelections()

            // Toggle the new group's selection.
            fragment.viewModel.customGroupManager.toggleCustomGroupSelection(
                group = group, ancestors = ancestors
            )

            // Keep currently selected root group id in viewModel updated.
            fragment.viewModel.customGroupManager.updateRootGroupId(group.id)
        } else {
            // Reached only when the selected root id equals the tapped group's id, so existing
            // selections stay and just this group toggles.
            fragment.viewModel.customGroupManager.toggleCustomGroupSelection(
                group = group, ancestors = ancestors
            )

            // Keep currently selected root group id in viewModel updated.
            fragment.viewModel.customGroupManager.updateRootGroupId(group.id)
        }
    }
}
