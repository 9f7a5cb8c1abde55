/*
 * Decides what choosing a custom group does. If the manager's selected or partially selected root
 * id is set and differs from the group's id, the fragment shows a clear-all prompt that carries a
 * follow-up action. Otherwise the subgroup is selected and its id is stored as the root.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups

internal class CustomGroupSelectHandler(private val fragment: AssignmentsWizardFragment) : Function2<AssignmentsGroups.Group, List<AssignmentsGroups.Group>, Unit> {
    override fun invoke(group: AssignmentsGroups.Group, ancestors: List<AssignmentsGroups.Group>) {
        // if a group from another root branch was already selected, ask what should happen
        val selectedRootGroupId = fragment.viewModel.customGroupManager.selectedCustomRootGroupId()

        val partiallySelectedRootId = fragment.viewModel.customGroupManager.partiallySelectedCustomRootGroupId()

        // The selected-root check wins when both ids are set. For example, selected 5, partial 3
        // and group 7 uses CustomGroupsSubgroupSelect, while selected null, partial 3 and group 7
        // uses the Alt variant.
        when {
            selectedRootGroupId != null && selectedRootGroupId != group.id -> {
                fragment.customGroupClearAllPrompt(
                    CustomGroupsSubgroupSelect(fragment, group, ancestors)
                )
            }
            partiallySelectedRootId != null && partiallySelectedRootId != group.id -> {
                fragment.customGroupClearAllPrompt(
                    CustomGroupsSubgroupSelectAlt(fragment, group, ancestors)
                )
            }
            else -> {
                fragment.viewModel.selectCustomSubgroup(group, ancestors)
                fragment.viewModel.customGroupManager.updateRootGroupId(group.id)

            }
        }
    }
}
