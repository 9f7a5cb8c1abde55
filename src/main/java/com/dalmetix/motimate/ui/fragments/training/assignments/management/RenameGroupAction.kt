package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.utils.Log

class RenameGroupAction(private val fragment: AssignmentsManagementFragment) : (String) -> Unit {
    override fun invoke(name: String) {
        // Empty names send no request and leave no log entry; blank ones still pass.
        if (name.isEmpty()) return

        fragment.viewModel.renameGroup(name) { e ->
            Log.remote(fragment).successOrFailure("renamed", "rename failed", e)
        }
    }
}
