package com.dalmetix.motimate.ui.fragments.training.assignments.management

/**
 * Loads more subgroups of the last ancestor shown on the subgroups screen. Action.
 *
 * @property fragment `AssignmentsManagementFragment` instance.
 * @property screen [AssignmentsManagementScreen.CustomSubgroups] instance.
 * @constructor Instantiates the lambda.
 */
class LoadMoreSubgroupsAction(
    private val fragment: AssignmentsManagementFragment, private val screen: AssignmentsManagementScreen.CustomSubgroups
) : (() -> Unit) {
    override fun invoke() {
        // ancestors must be non-empty, since last() throws NoSuchElementException otherwise; its
        // last entry is the group being paged.
        fragment.viewModel.loadMore(group = screen.ancestors.last(), ancestors = screen.ancestors)
    }
}
