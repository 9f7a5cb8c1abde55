package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

/**
 * Load more groups action.
 */
internal class LoadMoreGroupsAction(private val fragment: AssignmentsWizardFragment) : () -> Unit
{
    /**
     * Invoke.
     */
    override fun invoke() = fragment.viewModel.loadMore()
}
