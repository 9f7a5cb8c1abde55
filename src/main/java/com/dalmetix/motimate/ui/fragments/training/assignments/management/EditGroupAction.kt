/*
 * Logs the edit-group tap remotely, then puts the view model into group edit mode.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.utils.Log

class EditGroupAction(private val fragment: AssignmentsManagementFragment) : () -> Unit {
    override fun invoke() {
        Log.remote(fragment).info("edit group")
        fragment.viewModel.startGroupEdit()
    }
}
