/*
 * Switches the fragment's view model to the CustomGroups screen when invoked.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

class SelectCustomGroupsAction(private val fragment: AssignmentsManagementFragment)
    : () -> Unit {
    override fun invoke() {
        fragment.viewModel.selectScreen(AssignmentsManagementScreen.CustomGroups)
    }
}
