package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.R
import com.dalmetix.motimate.view.application.InputAlertDialog

class RenameGroupAction(private val fragment: AssignmentsManagementFragment)
    : () -> Unit {
    override fun invoke() {

        // Once the fragment is detached there is no context, so the rename prompt is silently
        // skipped.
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
