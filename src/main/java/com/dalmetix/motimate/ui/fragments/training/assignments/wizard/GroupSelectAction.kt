/*
 * Opens a chosen group by logging the group and its ancestor path under the fragment's name, then
 * passing both unchanged to the view model's subgroup selection.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups.Group
import com.dalmetix.motimate.utils.Log

internal class GroupSelectAction(
    private val fragment: AssignmentsWizardFragment,
) : (Group, List<Group>) -> Unit {
    override fun invoke(group: Group, ancestors: List<Group>) {
        Log.d(fragment.fragmentName, OpeningGroupMessage(group = group, ancestors = ancestors))
        fragment.viewModel.selectSubgroup(group, ancestors)
    }
}
