package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups

/**
 * Action for when a group outside the selected root group was selected: clears old selections first.
 *
 * @property fragment `AssignmentsManagementFragment` instance.
 * @constructor Instantiates the lambda.
 */
class SelectSubgroupClearingAction(
    private val fragment: AssignmentsManagementFragment,
    private val group: AssignmentsGroups.Group,
    private val ancestors: List<AssignmentsGroups.Group>
) : (() -> Unit) {
    /**
     * Passed to customGroupClearAllPrompt by CustomGroupSelectionHandler. Clearing must come
     * first, or it would wipe the new selection; the root id then becomes the tapped group's id.
     */
    override fun invoke() {
        // Clear all of the old selections in whole hierarchy.
        fragment.viewModel.customGroupManager.clearCustomGroupSelections()

        // Select the new subgroup.
        fragment.viewModel.selectCustomSubgroup(group, ancestors)

        // Keep currently selected root group id in viewModel updated.
        fragment.viewModel.customGroupManager.updateRootGroupId(group.id)
    }
}
