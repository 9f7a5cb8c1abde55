/*
 * Ends edit mode in the view model and does nothing else.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

class StopEditAction(private val fragment: AssignmentsManagementFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.stopEdit()
    }
}
