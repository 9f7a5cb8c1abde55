/*
 * Passes the selected-user count and any error to an optional callback, skipped when the callback
 * is null.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

internal suspend fun AssignmentsManagementViewModel.notifyRemoveMembersResult(
    completion: ((Int, Throwable?) -> Unit)?,
    selectedUsersCount: Int,
    error: Throwable?,
) {
    completion?.invoke(selectedUsersCount, error)
}
