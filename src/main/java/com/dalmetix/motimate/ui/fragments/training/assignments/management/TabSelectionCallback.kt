/*
 * Forwards the tab picked in the group assignments view to the view model, which switches to that
 * tab.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.ui.fragments.training.assignments.view.AssignmentsGroupTab

internal class TabSelectionCallback(
    private val fragment: AssignmentsManagementFragment
) : Function1<AssignmentsGroupTab, Unit> {
    override fun invoke(tab: AssignmentsGroupTab) {
        fragment.viewModel.switchGroupAssignmentsTab(tab)
    }
}
