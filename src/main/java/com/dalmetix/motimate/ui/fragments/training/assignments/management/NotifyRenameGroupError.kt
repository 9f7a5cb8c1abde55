/*
 * Forwards a possibly null error to an optional callback; a null callback is ignored.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

internal suspend fun AssignmentsManagementViewModel.notifyRenameGroupError(
    completion: ((Throwable?) -> Unit)?,
    error: Throwable?,
) {
    completion?.invoke(error)
}
