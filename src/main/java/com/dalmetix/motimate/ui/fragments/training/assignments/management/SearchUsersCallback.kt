/*
 * Forwards a user search to the view model, adding the exclude group id from the custom subgroups
 * screen that was captured at construction.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

internal class SearchUsersCallback(
    private val fragment: AssignmentsManagementFragment,
    private val screen: AssignmentsManagementScreen.CustomSubgroups
) : Function2<Long, String, Unit> {
    override fun invoke(p1: Long, p2: String) {
        fragment.viewModel.searchUsers(p1, p2, screen.excludeGroupId)
    }
}
