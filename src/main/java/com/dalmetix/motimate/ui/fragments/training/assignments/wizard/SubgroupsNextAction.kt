/*
 * Advances the view model to its next screen without clearing group selections first.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

internal class SubgroupsNextAction(private val fragment: AssignmentsWizardFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.nextScreen()
    }
}
