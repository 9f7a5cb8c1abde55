/*
 * Shows a text-input dialog for a new group name. The entered text goes to a handler that renames
 * the group through the view model and logs the outcome remotely.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.R
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.view.application.InputAlertDialog

class RenameGroupAction(private val fragment: AssignmentsManagementFragment)
    : () -> Unit {
    override fun invoke() {
        val context = fragment.context ?: return
        InputAlertDialog.Builder(context)
            .title(R.string.renameGroupPromptTitle)
            .hint(R.string.renamePromptPlaceholder)
            .positiveButton(
                R.string.renameGroupPromptRenameOption,
                RenameGroupInputHandler(
                    fragment = fragment
                )
            )
            .get().show()
    }
}

class RenameGroupInputHandler(private val fragment: AssignmentsManagementFragment) : (String) -> Unit {
    override fun invoke(name: String) {
        // An empty entry is ignored, so no rename request or log is made; a name made only of
        // whitespace still passes.
        if (name.isEmpty()) return
        fragment.viewModel.renameGroup(name) { e ->
            Log.remote(fragment).successOrFailure("renamed", "rename failed", e)
        }
    }
}
