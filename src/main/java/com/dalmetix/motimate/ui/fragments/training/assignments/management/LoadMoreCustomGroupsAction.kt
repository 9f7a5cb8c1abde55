package com.dalmetix.motimate.ui.fragments.training.assignments.management

/**
 * Loads more custom groups. Action.
 *
 * @property fragment `AssignmentsManagementFragment` instance.
 * @constructor Instantiates the lambda.
 */
class LoadMoreCustomGroupsAction(private val fragment: AssignmentsManagementFragment) :
    (() -> Unit) {
    /**
     * Calls loadMore with no group or ancestors, unlike LoadMoreSubgroupsAction, which pages a
     * specific group.
     */
    override fun invoke() = fragment.viewModel.loadMore()
}
