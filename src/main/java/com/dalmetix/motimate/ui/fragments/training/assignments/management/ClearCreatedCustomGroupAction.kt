/*
 * Clears the created custom group held by the custom group manager of the fragment's view model.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

class ClearCreatedCustomGroupAction(private val fragment: AssignmentsManagementFragment)
    : () -> Unit {
    override fun invoke() {
        fragment.viewModel.customGroupManager.clearCreatedCustomGroup()
    }
}
