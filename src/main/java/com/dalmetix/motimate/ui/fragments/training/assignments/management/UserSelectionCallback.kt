/*
 * Passes a selected user straight to the view model's selectUser and does nothing else.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.model.training.assignments.AssignmentsUsers

internal class UserSelectionCallback(
    private val fragment: AssignmentsManagementFragment
) : Function1<AssignmentsUsers.User, Unit> {
    override fun invoke(user: AssignmentsUsers.User) {
        fragment.viewModel.selectUser(user)
    }
}
