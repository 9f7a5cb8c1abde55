package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

/**
 * Dismiss wizard from learnings action.
 */
internal class DismissWizardFromLearningsAction(private val fragment: AssignmentsWizardFragment) : () -> Unit
{
    /**
     * Invoke.
     */
    override fun invoke() = fragment.dismiss()
}
