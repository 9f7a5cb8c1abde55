/*
 * Asks the user to confirm deleting the current group in a dialog whose title includes the group's
 * name. On confirmation it removes the group, logs the result remotely and ends edit mode.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

import androidx.appcompat.app.AlertDialog
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.utils.Log

class DeleteGroupAction(private val fragment: AssignmentsManagementFragment) : () -> Unit {
    override fun invoke() {
        // Without an attached context no dialog can be built, so the action does nothing.
        val context = fragment.context ?: return

        // A null group gives an empty name in the title.
        val deleteTitle = R.string.deleteCustomGroupPromptTitle.toString(context,
            fragment.viewModel.group.value?.name.orEmpty())
        val deleteMessage = R.string.deleteCustomGroupPromptMessage.toString(context)
        AlertDialog.Builder(context)
            .setCancelable(true)
            .setMessage(formatAlertMessage(deleteTitle, deleteMessage))
            .setNegativeButton(R.string.cancel, { _, _ -> })
            .setPositiveButton(R.string.groupManagementDeleteGroup, { _, _ ->
                fragment.viewModel.removeGroup { e ->
                    Log.remote(fragment).successOrFailure("deleted", "delete failed", e)
                    // On failure the screen stays where it is; only a successful removal steps
                    // back to the previous screen.
                    if (e != null) return@removeGroup
                    fragment.viewModel.previousScreen()
                }
                // This call does not depend on the callback's error, so edit mode ends even when
                // deletion fails.
                fragment.viewModel.stopEdit()
            })
            .show()
    }
}
