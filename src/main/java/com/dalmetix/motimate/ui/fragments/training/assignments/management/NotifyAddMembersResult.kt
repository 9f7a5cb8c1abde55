/*
 * Passes the added-user count and any error to an optional callback; nothing happens when the
 * callback is null.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

internal suspend fun AssignmentsManagementViewModel.notifyAddMembersResult(
    completion: ((Int, Throwable?) -> Unit)?,
    addedUsersCount: Int,
    error: Throwable?,
) {
    completion?.invoke(addedUsersCount, error)
}
