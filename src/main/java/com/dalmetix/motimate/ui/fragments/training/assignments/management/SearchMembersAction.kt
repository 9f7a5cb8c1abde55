/*
 * Logs that a search happened, without its text, then passes the query to the view model's member
 * search.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.utils.Log

class SearchMembersAction(private val fragment: AssignmentsManagementFragment) : (String) -> Unit {
    override fun invoke(text: String) {
        Log.remote(fragment).debug("searched for users")
        fragment.viewModel.searchMembers(text)
    }
}
