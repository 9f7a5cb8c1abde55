package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

/**
 * Reset search and go back action.
 */
internal class ResetSearchAndGoBackAction(private val fragment: AssignmentsWizardFragment) : () -> Unit
{
    /**
     * Invoke.
     */
    override fun invoke()
    {
        // Search input is reset before stepping back to the previous screen.
        fragment.viewModel.resetSearchInput()
        fragment.viewModel.previousScreen()
    }
}
