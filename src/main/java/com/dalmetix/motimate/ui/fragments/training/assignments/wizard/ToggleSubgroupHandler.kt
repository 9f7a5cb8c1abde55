/*
 * Toggles a subgroup's selection with its ancestors directly, without the root checks and
 * clear-all prompts that CustomGroupToggleHandler applies.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups

internal class ToggleSubgroupHandler(private val fragment: AssignmentsWizardFragment) : Function2<AssignmentsGroups.Group, List<AssignmentsGroups.Group>, Unit> {
    override fun invoke(group: AssignmentsGroups.Group, ancestors: List<AssignmentsGroups.Group>) {
        fragment.viewModel.customGroupManager.toggleCustomGroupSelection(group, ancestors = ancestors)
    }
}
