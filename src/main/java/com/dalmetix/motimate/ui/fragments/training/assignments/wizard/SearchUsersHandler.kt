/*
 * Forwards a user search, with its group id and search text, to the view model.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

internal class SearchUsersHandler(private val fragment: AssignmentsWizardFragment) : Function2<Long, String, Unit> {

    override fun invoke(groupId: Long, search: String) {
        fragment.viewModel.searchUsers(groupId, search)
    }
}
