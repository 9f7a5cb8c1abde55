/*
 * Hands a possibly null error to a required callback, which is always invoked.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

internal suspend fun AssignmentsManagementViewModel.notifyRemoveGroupError(
    completion: (Throwable?) -> Unit,
    error: Throwable?,
) {
    completion.invoke(error)
}
