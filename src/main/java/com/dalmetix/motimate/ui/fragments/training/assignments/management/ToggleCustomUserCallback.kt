/*
 * Toggles a user's selection in the custom group manager, using the ancestor path held by the
 * custom subgroups screen given at construction rather than one passed per call.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.model.training.assignments.AssignmentsUsers

internal class ToggleCustomUserCallback(
    private val fragment: AssignmentsManagementFragment,
    private val screen: AssignmentsManagementScreen.CustomSubgroups
) : Function1<AssignmentsUsers.User, Unit> {
    override fun invoke(user: AssignmentsUsers.User) {
        fragment.viewModel.customGroupManager
            .toggleCustomGroupSelection(user = user, ancestors = screen.ancestors)
    }
}
