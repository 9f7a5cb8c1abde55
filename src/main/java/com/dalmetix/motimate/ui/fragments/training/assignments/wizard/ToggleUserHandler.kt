/*
 * Toggles a user's selection in the custom group manager, taking the ancestors from the screen it
 * was built for rather than from the call.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.model.training.assignments.AssignmentsUsers

internal class ToggleUserHandler(
    private val fragment: AssignmentsWizardFragment,
    private val screen: AssignmentsWizardScreen.CustomSubgroups
) : Function1<AssignmentsUsers.User, Unit> {

    override fun invoke(user: AssignmentsUsers.User) {
        fragment.viewModel.customGroupManager.toggleCustomGroupSelection(
            user = user,
            ancestors = screen.ancestors
        )
    }
}
