/*
 * Makes the same single call as UploadDialogClearSelections, clearing the custom group selections
 * through the view model's custom group manager.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

internal class UploadDialogClearSelectionsAlt(private val fragment:AssignmentsWizardFragment): Function0<Unit> {
    override fun invoke() {
        fragment.viewModel.customGroupManager.clearCustomGroupSelections()
    }
}
