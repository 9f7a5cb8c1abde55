/*
 * Callback that asks the wizard's view model to load more members for the group held by the
 * screen.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

internal class CustomGroupUsersLoadMore(private val fragment:AssignmentsWizardFragment,private val screen:AssignmentsWizardScreen.CustomGroupUsers): Function0<Unit> {
    override fun invoke() {
        fragment.viewModel.loadMore(screen.group)
    }
}
