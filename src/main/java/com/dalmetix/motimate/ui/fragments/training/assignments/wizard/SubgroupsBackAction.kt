/*
 * Moves the view model to its previous screen from the subgroups step, with nothing logged.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

internal class SubgroupsBackAction(private val fragment: AssignmentsWizardFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.previousScreen()
    }
}
