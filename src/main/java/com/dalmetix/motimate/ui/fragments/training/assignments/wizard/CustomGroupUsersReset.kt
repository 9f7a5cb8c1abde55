/*
 * Back action that clears the view model's search input and then returns the wizard to its
 * previous screen.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

internal class CustomGroupUsersReset(private val fragment:AssignmentsWizardFragment): Function0<Unit> {
    override fun invoke() {
        fragment.viewModel.resetSearchInput()
        fragment.viewModel.previousScreen()
    }
}
