/*
 * Callback that moves the wizard to its next screen; ObserveCreatedCustomGroupNameHandler passes
 * it to the rename call.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

internal class ObserveCreatedGroupNextScreen(private val fragment:AssignmentsWizardFragment): Function0<Unit> {
    override fun invoke() {
        fragment.viewModel.nextScreen()
    }
}
