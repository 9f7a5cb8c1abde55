/*
 * Sends a remote "completed" log for the fragment, then starts assignment creation with a callback
 * that discards its string.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.utils.Log

internal class PlaylistsCompleteAction(
    private val fragment: AssignmentsWizardFragment,
) : () -> Unit {
    override fun invoke() {
        Log.remote(fragment).info("completed")
        fragment.viewModel.createNewAssignment(CreateAssignmentCallback)
    }
}
