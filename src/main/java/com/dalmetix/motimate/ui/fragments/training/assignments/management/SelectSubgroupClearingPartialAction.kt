package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups

/**
 * Action for when a group outside the partially selected root group was selected: clears old selections first.
 *
 * @property fragment `AssignmentsManagementFragment` instance.
 * @constructor Instantiates the lambda.
 */
class SelectSubgroupClearingPartialAction(
    private val fragment: AssignmentsManagementFragment,
    private val group: AssignmentsGroups.Group,
    private val ancestors: List<AssignmentsGroups.Group>
) : (() -> Unit) {
    /**
     * Same steps as SelectSubgroupClearingAction; CustomGroupSelectionHandler picks this one when
     * only a partially selected root conflicts. Keep both in step when changing either.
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
