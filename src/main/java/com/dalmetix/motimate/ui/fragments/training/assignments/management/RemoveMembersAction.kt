/*
 * Confirms and then removes the selected members from the current group. The prompt and the action
 * depend on whether every member is selected. If so, the dialog uses the remove-all strings, and
 * confirming deletes the whole group and ends edit mode. Otherwise, a plural message shows the
 * count, and confirming removes only the selected members and logs the removed count.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

import androidx.appcompat.app.AlertDialog
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.toPlural
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.utils.Log

class RemoveMembersAction(private val fragment: AssignmentsManagementFragment) : () -> Unit {
    override fun invoke() {
        val context = fragment.context ?: return

        val userCount = fragment.viewModel.selectedUsers.value.size
        val group = fragment.viewModel.group.value
        // Selecting every member of the group removes the group itself
        val allSelected =
            userCount > 0 && group != null && userCount == group.usersCount
        val (title: String?, message: String) = if (allSelected) {
            R.string.removeAllMembersPromptTitle.toString(context) to
            R.string.removeAllMembersPromptMessage.toString(context)
        } else {
            // This branch has no title; the count is passed once to choose the plural form and
            // again as its format argument.
            null to R.plurals.removeMembersPromptTitle.toPlural(context, userCount, userCount)
        }
        AlertDialog.Builder(context)
            .setCancelable(true)
            .setMessage(formatAlertMessage(title, message))
            .setNegativeButton(R.string.cancel, { _, _ -> })
            .setPositiveButton(R.string.remove, { _, _ ->
                if (allSelected) {
                    fragment.viewModel.removeGroup(
                        DeleteFailureCallback(fragment)
                    )
                    // Edit mode ends whatever the removal's result; the partial-removal branch
                    // stays in edit mode.
                    fragment.viewModel.stopEdit()
                } else {
                    fragment.viewModel.removeMembers { count, e ->
                        Log.remote(fragment)
                            .successOrFailure("members removed", "members remove failed", e) {
                                key("members_data") {
                                    key("count", count)
                                }
                            }
                    }
                }
            })
            .show()
    }
}
