/*
 * Asks the view model to load more, passing the ancestor path of the subgroup screen given at
 * construction.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

internal class LoadMoreAncestorsAction(
    private val fragment: AssignmentsWizardFragment,
    private val screen: AssignmentsWizardScreen.Subgroups,
) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.loadMore(ancestors = screen.ancestors)
    }
}
