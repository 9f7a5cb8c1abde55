package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

internal class CreateCustomGroupAction(private val fragment: AssignmentsWizardFragment) : Function0<Unit> {
    override fun invoke() {
        // Hands the view model the follow-up that logs and selects the new group.
        fragment.viewModel.createNewCustomGroup(
            CreatedCustomGroupLogAction(
                fragment
            )
        )
    }
}
