/*
 * Moves the wizard forward by logging the screen switch, clearing any group selections in the view
 * model, and then advancing to the next screen.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.utils.Log

internal class LearningsScreenNextAction(
    private val fragment: AssignmentsWizardFragment,
) : () -> Unit {
    override fun invoke() {
        Log.d(fragment.fragmentName, SwitchingScreensMessage)
        fragment.viewModel.clearGroupSelections()
        fragment.viewModel.nextScreen()
    }
}
