/*
 * Toggles selection of a group, together with its ancestor path, in the view model's custom group
 * manager; the ancestors are passed by name to toggleCustomGroupSelection.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups

internal class ToggleCustomGroupCallback(
    private val fragment: AssignmentsManagementFragment
) : Function2<AssignmentsGroups.Group, List<AssignmentsGroups.Group>, Unit> {
    override fun invoke(
        group: AssignmentsGroups.Group,
        ancestors: List<AssignmentsGroups.Group>
    ) {
        fragment.viewModel.customGroupManager
            .toggleCustomGroupSelection(group, ancestors = ancestors)
    }
}
