/*
 * Logout completion handler for MotimateActivity that reports the outcome, then clears the
 * activity's retrofit provider. Clearing runs after either branch, so networking is reset whether
 * logout failed or succeeded.
 */
package com.dalmetix.motimate.ui.activities.main

import com.dalmetix.motimate.utils.Log

internal class LogoutNetworkingCleanup(
    private val activity: MotimateActivity
) : (Throwable?) -> Unit {

    // region Methods

    override operator fun invoke(throwable: Throwable?) {
        // A non-null throwable means logout failed; it is passed both as the warning's cause and
        // into its message.
        if (throwable != null) {
            Log.w(activity.activityName, throwable, LogoutErrorMessage(throwable))
        } else
            Log.i(activity.activityName, LogoutCompletedMessage)

        // Invalidate retrofit services after the logout has been reported.
        Log.v(activity.activityName, ClearingNetworkingMessage)
        activity.retrofitProvider.clear()
    }

    // endregion
}
