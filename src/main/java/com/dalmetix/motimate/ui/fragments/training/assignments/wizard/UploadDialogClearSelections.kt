/*
 * Callback that clears the custom group selections through the view model's custom group manager
 * and does nothing else.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

internal class UploadDialogClearSelections(private val fragment:AssignmentsWizardFragment): Function0<Unit> {
    override fun invoke() {
        fragment.viewModel.customGroupManager.clearCustomGroupSelections()
    }
}
