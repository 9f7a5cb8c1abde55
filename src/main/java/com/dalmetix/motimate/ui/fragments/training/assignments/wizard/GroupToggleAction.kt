/*
 * Forwards a group and its ancestor list unchanged to the view model, which toggles whether that
 * group is selected, and logs nothing.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups.Group

internal class GroupToggleAction(private val fragment: AssignmentsWizardFragment) :
    (Group, List<Group>) -> Unit {
    override fun invoke(group: Group, ancestors: List<Group>) {
        fragment.viewModel.toggleGroupSelection(group, ancestors)
    }
}
