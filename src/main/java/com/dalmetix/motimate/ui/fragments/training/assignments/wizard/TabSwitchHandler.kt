/*
 * Passes the chosen CustomGroupManager.SelectedTab to the view model, which switches the custom
 * group tab.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.ui.fragments.training.assignments.helpers.CustomGroupManager

internal class TabSwitchHandler(private val fragment: AssignmentsWizardFragment) : Function1<CustomGroupManager.SelectedTab, Unit> {
    override fun invoke(it: CustomGroupManager.SelectedTab) {
        fragment.viewModel.switchCustomGroupTab(it)
    }

}
