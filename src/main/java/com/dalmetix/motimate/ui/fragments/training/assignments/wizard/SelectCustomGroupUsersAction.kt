package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups.Group

/**
 * Select custom group users action.
 */
internal class SelectCustomGroupUsersAction(private val fragment: AssignmentsWizardFragment) : (Group, List<Group>) -> Unit
{
    /**
     * Invoke.
     */
    override fun invoke(group: Group, ancestors: List<Group>) =
        fragment.viewModel.selectScreen(AssignmentsWizardScreen.CustomGroupUsers(group))
}
