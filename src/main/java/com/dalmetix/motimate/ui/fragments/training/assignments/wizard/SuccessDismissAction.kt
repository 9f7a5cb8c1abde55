/*
 * Dismisses the wizard fragment itself and makes no view model call.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

internal class SuccessDismissAction(private val fragment: AssignmentsWizardFragment) : () -> Unit {
    override fun invoke() {
        fragment.dismiss()
    }
}
