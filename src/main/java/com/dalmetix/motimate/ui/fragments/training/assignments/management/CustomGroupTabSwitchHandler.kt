package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.ui.fragments.training.assignments.helpers.CustomGroupManager

/**
 * Custom group tab switch. Action.
 *
 * @property fragment `AssignmentsManagementFragment` instance.
 * @constructor Instantiates the lambda.
 */
class CustomGroupTabSwitchHandler(private val fragment: AssignmentsManagementFragment) :
    ((CustomGroupManager.SelectedTab) -> Unit) {
    /**
     * Only records the tab on the view model; selections are left as they are when tabs switch.
     */
    override fun invoke(tab: CustomGroupManager.SelectedTab) {
        // Save the visible tab
        fragment.viewModel.switchCustomGroupTab(tab)
    }
}
