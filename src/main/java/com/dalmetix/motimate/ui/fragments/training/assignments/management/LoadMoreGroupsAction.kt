/*
 * Asks the fragment's view model to load more groups when invoked.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

class LoadMoreGroupsAction(private val fragment: AssignmentsManagementFragment)
    : () -> Unit {
    override fun invoke() {
        fragment.viewModel.loadMore()
    }
}
