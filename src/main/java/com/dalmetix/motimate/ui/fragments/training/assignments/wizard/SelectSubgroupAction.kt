package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups.Group

/**
 * Select subgroup action.
 */
internal class SelectSubgroupAction(private val fragment: AssignmentsWizardFragment) : (Group, List<Group>) -> Unit
{
    /**
     * Invoke.
     */
    override fun invoke(group: Group, ancestors: List<Group>) = fragment.viewModel.selectSubgroup(group, ancestors)
}
