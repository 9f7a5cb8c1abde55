/*
 * Asks the view model to load more for the screen's last ancestor and its full chain; last()
 * throws if ancestors is empty.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

internal class LoadMoreAction(
    private val fragment: AssignmentsWizardFragment,
    private val screen: AssignmentsWizardScreen.CustomSubgroups
) : Function0<Unit> {
    override fun invoke() {
        fragment.viewModel.loadMore(
            screen.ancestors.last(),
            screen.ancestors
        )
    }
}
