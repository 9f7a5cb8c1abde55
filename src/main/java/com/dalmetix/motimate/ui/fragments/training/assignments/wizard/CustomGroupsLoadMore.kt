/*
 * Callback that calls the view model's loadMore with no arguments, unlike the member variant.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

internal class CustomGroupsLoadMore(private val fragment:AssignmentsWizardFragment): Function0<Unit> {
    override fun invoke() {
        fragment.viewModel.loadMore()
    }
}
