package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups

/**
 * Action for when a group outside the partially selected root group was toggled: clears old selections first.
 *
 * @property fragment `AssignmentsManagementFragment` instance.
 * @constructor Instantiates the lambda.
 */
class ToggleSubgroupClearingAction(
    private val fragment: AssignmentsManagementFragment,
    private val group: AssignmentsGroups.Group,
    private val ancestors: List<AssignmentsGroups.Group>
) : (() -> Unit) {
    /**
     * Passed to customGroupClearAllPrompt by CustomGroupToggleHandler. Clearing precedes the
     * toggle, so the toggle starts from no selections and the clear cannot undo it.
     */
    override fun invoke() {
        // Clear all of the old selections in whole hierarchy.
        fragment.viewModel.customGroupManager.clearCustomGroupSelections()

        // Toggle the new group's selection.
        fragment.viewModel.customGroupManager.toggleCustomGroupSelection(
            group = group, ancestors = ancestors
        )

        // Keep currently selected root group id in viewModel updated.
        fragment.viewModel.customGroupManager.updateRootGroupId(group.id)
    }
}
