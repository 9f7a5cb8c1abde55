/*
 * Removes one assignment through the view model and logs success or failure remotely, tagged with
 * the assignment id.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.model.training.assignments.Assignments
import com.dalmetix.motimate.utils.Log

class RemoveAssignmentAction(private val fragment: AssignmentsManagementFragment) : (Assignments.Assignment) -> Unit {
    override fun invoke(assignment: Assignments.Assignment) {
        // The callback's error picks which message is logged; a null error counts as success.
        fragment.viewModel.removeAssignment(assignment) { e ->
            Log.remote(fragment).successOrFailure(
                "assignment ${assignment.id} removed",
                "assignment ${assignment.id} remove failed",
                e
            )
        }
    }
}
