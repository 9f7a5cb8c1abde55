package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

/**
 * Dismiss wizard after learnings action.
 */
internal class DismissWizardAfterLearningsAction(private val fragment: AssignmentsWizardFragment) : () -> Unit
{
    /**
     * Invoke.
     */
    override fun invoke() = fragment.dismiss()
}
