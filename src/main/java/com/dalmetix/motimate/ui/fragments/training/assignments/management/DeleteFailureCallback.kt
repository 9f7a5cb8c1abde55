/*
 * Reports a delete outcome remotely, then moves the view model back one screen and resets the
 * group, whether or not an error was passed.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.utils.Log

internal class DeleteFailureCallback(
    private val fragment: AssignmentsManagementFragment
) : Function1<Throwable?, Unit> {
    override fun invoke(error: Throwable?) {
        with(fragment) {
            Log.remote(this)
                .successOrFailure(
                    successMessage = "deleted",
                    failureMessage = "delete failed",
                    throwable = error
                )

            viewModel.previousScreen()
            viewModel.resetGroup()
        }
    }
}
