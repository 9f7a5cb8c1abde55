/*
 * Function object that forwards the optional first-display flag and the completion callback
 * unchanged to MotimateActivity.performPostLoginLogoutTasks.
 */
package com.dalmetix.motimate.ui.activities.main

internal class PostLoginLogoutTasksReference(
    private val activity: MotimateActivity
) : (Boolean?, (Boolean) -> Unit) -> Unit {

    // region Methods

    override fun invoke(initFirstDisplay: Boolean?, callback: ((Boolean) -> Unit)) =
        activity.performPostLoginLogoutTasks(initFirstDisplay, callback)

    // endregion
}
