/*
 * Asks the user to confirm duplicating the current group, then runs the duplication through the
 * view model. The result is logged either way. On success it reads the view model's current group,
 * offers a rename dialog and then stops edit mode.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

import androidx.appcompat.app.AlertDialog
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.utils.Log

class DuplicateGroupAction(private val fragment: AssignmentsManagementFragment)
    : () -> Unit {
    override fun invoke() {

        // Without an attached context no dialog can be built, so the action silently does nothing.
        val context = fragment.context ?: return

        AlertDialog.Builder(context)
            .setCancelable(true)
            .setMessage(
                R.string.duplicateGroupPromptTitle.toString(
                    context,
                    fragment.viewModel.group.value?.name.orEmpty()
                )
            )
            .setNegativeButton(R.string.cancel) { _, _ -> }
            .setPositiveButton(R.string.duplicateGroupPromptDuplicateOption) { _, _ ->

                fragment.viewModel.duplicateGroup { error ->

                    //  Log result
                    Log.remote(fragment).successOrFailure(
                        "duplicated",
                        "duplicate failed",
                        error
                    )

                    // A failed duplication stops here, so no rename prompt appears and edit mode
                    // is not stopped.
                    if (error != null)
                        return@duplicateGroup

                    //  Offer to rename the duplicate
                    val group = fragment.viewModel.group.value ?: return@duplicateGroup

                    // An empty name keeps the group's current name, and only non-empty input calls
                    // renameGroup.
                    fragment.showRenameAfterCreationDialog(
                        context,
                        group,
                        { name ->

                            if (name.isNotEmpty()) {
                                //  Rename group
                                fragment.viewModel.renameGroup(name)
                            }
                        }
                    )

                    //  Stop edit mode
                    fragment.viewModel.stopEdit()
                }
            }
            .show()
    }
}
