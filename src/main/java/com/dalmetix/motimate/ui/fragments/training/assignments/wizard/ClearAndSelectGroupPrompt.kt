/*
 * Runs as the confirm step of a clear-all prompt: clears the custom group selections, toggles the
 * given group with its ancestors, then stores that group's id as the root group id.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups

internal class ClearAndSelectGroupPrompt(
    private val fragment: AssignmentsWizardFragment,
    private val group: AssignmentsGroups.Group,
    private val ancestors: List<AssignmentsGroups.Group>
) : Function0<Unit> {
    override fun invoke() {
        fragment.viewModel.customGroupManager.clearCustomGroupSelections()
        fragment.viewModel.customGroupManager.toggleCustomGroupSelection(
            group,
            ancestors = ancestors
        )
        fragment.viewModel.customGroupManager.updateRootGroupId(group.id)
    }
}
