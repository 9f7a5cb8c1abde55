/*
 * Hands a possibly null error to an optional callback, skipping the call when none is given.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

internal suspend fun AssignmentsManagementViewModel.notifyRemoveAssignmentError(
    completion: ((Throwable?) -> Unit)?,
    error: Throwable?,
) {
    completion?.invoke(error)
}
