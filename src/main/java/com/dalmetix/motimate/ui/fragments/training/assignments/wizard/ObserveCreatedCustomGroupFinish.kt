/*
 * Ends custom group creation on the model passed in, then moves the fragment's view model to the
 * next screen; the two references come from separate parameters.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

internal class ObserveCreatedCustomGroupFinish(private val model:AssignmentsWizardViewModel,private val fragment: AssignmentsWizardFragment): Function0<Unit> {
    override fun invoke() {
        model.customGroupManager.finishedCustomGroupCreation()
        fragment.viewModel.nextScreen()
    }
}
