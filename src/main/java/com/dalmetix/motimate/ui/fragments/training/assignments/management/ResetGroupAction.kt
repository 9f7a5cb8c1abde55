/*
 * Resets the group, leaves edit mode and returns to the previous screen, in that order.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

class ResetGroupAction(private val fragment: AssignmentsManagementFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.resetGroup()
        fragment.viewModel.stopEdit()
        fragment.viewModel.previousScreen()
    }
}
