package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.utils.Log

/**
 * Create custom group action.
 */
internal class CreateCustomGroupAction(private val fragment: AssignmentsWizardFragment) : Function0<Unit> {
    override fun invoke() {
        Log.d(fragment.fragmentName, CreatingNewCustomGroupMessage)
        // Hands the view model the follow-up that logs and selects the new group; it acts only
        // when createdCustomGroup is set.
        fragment.viewModel.createNewCustomGroup(
            CreatedCustomGroupLogAction(
                fragment
            )
        )
    }
}
