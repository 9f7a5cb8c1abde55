/*
 * Decides what toggling a custom group does. A partially selected root other than this group shows
 * a clear-all prompt whose confirm runs ClearAndSelectGroupPrompt. A selected root equal to the
 * group's id toggles within the current selection. Any other case clears first, then toggles and
 * stores the root id.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups

internal class CustomGroupToggleHandler(private val fragment: AssignmentsWizardFragment) : Function2<AssignmentsGroups.Group, List<AssignmentsGroups.Group>, Unit> {
    override fun invoke(group: AssignmentsGroups.Group, ancestors: List<AssignmentsGroups.Group>) {
        val selectedRootGroupId =
            fragment.viewModel.customGroupManager.selectedCustomRootGroupId()
        val partiallySelectedRootId =
            fragment.viewModel.customGroupManager.partiallySelectedCustomRootGroupId()

        // The partial check comes first. Partial 3, selected 7 and group 7 still prompts. Selected
        // 7 and group 7 with no partial toggles without clearing. Selected 5 and group 7 clears
        // silently.
        when {
            partiallySelectedRootId != null && partiallySelectedRootId != group.id -> fragment.customGroupClearAllPrompt(
                ClearAndSelectGroupPrompt(fragment, group, ancestors)
            )
            selectedRootGroupId != null && selectedRootGroupId == group.id -> {
                fragment.viewModel.customGroupManager.toggleCustomGroupSelection(
                    group, ancestors = ancestors
                )
                fragment.viewModel.customGroupManager.updateRootGroupId(group.id)
            }
            else -> {
                fragment.viewModel.customGroupManager.clearCustomGroupSelections()
                fragment.viewModel.customGroupManager.toggleCustomGroupSelection(
                    group, ancestors = ancestors
                )
                fragment.viewModel.customGroupManager.updateRootGroupId(group.id)
            }
        }
    }
}
