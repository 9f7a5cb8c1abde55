package com.dalmetix.motimate.ui.fragments.training.assignments.management

/**
 * Upload dialog handler that clears all custom group selections. Same as [UploadDialogClearSelectionsFirst].
 *
 * @property fragment `AssignmentsManagementFragment` instance.
 * @constructor Instantiates the lambda.
 */
class UploadDialogClearSelectionsSecond(private val fragment: AssignmentsManagementFragment) : (() -> Unit) {
    /**
     * Behaves exactly like UploadDialogClearSelectionsFirst, but a change to one does not carry
     * over to the other.
     */
    override fun invoke() {
        fragment.viewModel.customGroupManager.clearCustomGroupSelections()
    }
}
