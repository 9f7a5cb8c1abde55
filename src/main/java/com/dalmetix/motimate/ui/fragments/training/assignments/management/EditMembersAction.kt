/*
 * Logs the edit-members tap remotely, then puts the view model into member edit mode.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.utils.Log

class EditMembersAction(private val fragment: AssignmentsManagementFragment) : () -> Unit {
    override fun invoke() {
        Log.remote(fragment).info("edit members")
        fragment.viewModel.startMembersEdit()
    }
}
