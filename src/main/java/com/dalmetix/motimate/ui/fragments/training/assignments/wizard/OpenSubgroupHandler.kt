/*
 * Opens a custom subgroup: logs a debug message built by OpeningGroupMessage, resets the search
 * input, then selects the subgroup with its ancestors in the view model.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups
import com.dalmetix.motimate.utils.Log

internal class OpenSubgroupHandler(private val fragment: AssignmentsWizardFragment) : Function2<AssignmentsGroups.Group, List<AssignmentsGroups.Group>, Unit> {
    override fun invoke(group: AssignmentsGroups.Group, ancestors: List<AssignmentsGroups.Group>) {
        Log.d(fragment.fragmentName, OpeningGroupMessage(group, ancestors))

        fragment.viewModel.resetSearchInput()
        fragment.viewModel.selectCustomSubgroup(group, ancestors)
    }
}
