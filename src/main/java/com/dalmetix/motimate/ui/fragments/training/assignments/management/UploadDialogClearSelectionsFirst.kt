package com.dalmetix.motimate.ui.fragments.training.assignments.management

/**
 * Upload dialog handler that clears all custom group selections.
 *
 * @property fragment `AssignmentsManagementFragment` instance.
 * @constructor Instantiates the lambda.
 */
class UploadDialogClearSelectionsFirst(private val fragment: AssignmentsManagementFragment) : (() -> Unit) {
    /**
     * Drops every custom group selection; only selection state changes here, with no navigation or
     * dialog handling.
     */
    override fun invoke() {
        fragment.viewModel.customGroupManager.clearCustomGroupSelections()
    }
}
