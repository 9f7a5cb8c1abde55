package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

/**
 * Dismiss wizard action.
 */
internal class DismissWizardAction(private val fragment: AssignmentsWizardFragment) : () -> Unit
{
    /**
     * Invoke.
     */
    override fun invoke() = fragment.dismiss()
}
