/*
 * Handles back navigation: the search input is always reset first, then editing members goes
 * through the fragment's prompt while other states step to the previous screen.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

internal class ScreenBackCallback(
    private val fragment: AssignmentsManagementFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.viewModel.resetSearchInput()
        if (fragment.viewModel.isEditingMembers.value) {
            fragment.navigateBackFromCustomGroupsWithPrompt()
        } else {
            fragment.viewModel.previousScreen()
        }
    }
}
