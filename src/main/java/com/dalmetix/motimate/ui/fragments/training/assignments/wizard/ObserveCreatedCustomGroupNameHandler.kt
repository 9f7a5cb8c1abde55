/*
 * Handles the name reported after a custom group is created.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

internal class ObserveCreatedCustomGroupNameHandler(private val model:AssignmentsWizardViewModel,private val fragment: AssignmentsWizardFragment): Function1<String, Unit> {
    override fun invoke(name:String) {
        // An empty name skips renaming, so creation finishes and the wizard advances at once;
        // otherwise the rename runs and advances through ObserveCreatedGroupNextScreen.
        if (name.isEmpty()) {
            model.customGroupManager.finishedCustomGroupCreation()
            fragment.viewModel.nextScreen()
        } else {
            model.renameCustomGroup(name, ObserveCreatedGroupNextScreen(fragment))
        }
    }
}
