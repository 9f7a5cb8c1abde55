/*
 * Asks the view model to load more entries for the current group, which may be null.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

class LoadMoreAction(private val fragment: AssignmentsManagementFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.loadMore(fragment.viewModel.group.value)
    }
}
