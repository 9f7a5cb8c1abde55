package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

/**
 * Previous screen action.
 */
internal class PreviousScreenAction(private val fragment: AssignmentsWizardFragment) : () -> Unit
{
    /**
     * Invoke.
     */
    override fun invoke() = fragment.viewModel.previousScreen()
}
