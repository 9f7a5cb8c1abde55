/*
 * Function object that receives a group, logs a debug line under the fragment's name with the
 * group's name, and then hands the group to the view model's selectGroup.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups
import com.dalmetix.motimate.utils.Log

class GroupSelectedAction(private val fragment: AssignmentsManagementFragment)
    : (AssignmentsGroups.Group) -> Unit {
    override fun invoke(group: AssignmentsGroups.Group) {

        Log.d(fragment.fragmentName) {
            "Opening group ${group.name}"
        }

        fragment.viewModel
            .selectGroup(group)
    }
}
