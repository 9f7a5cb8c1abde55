/*
 * A no-argument action that logs, gets the activity's current fragment and runs an assignments
 * wizard dispatcher on it.
 */
package com.dalmetix.motimate.ui.activities.main

import com.dalmetix.motimate.extensions.currentFragment
import com.dalmetix.motimate.ui.dispatch.training.AssignmentsWizardDispatcher
import com.dalmetix.motimate.utils.Log

internal class AuxiliaryAssignmentsWizardAction(
    private val activity: MotimateActivity
): () -> Unit {

    override fun invoke() {
        Log.d(activity.activityName) { "Opening assignments wizard" }

        val fragment = activity.currentFragment()
        // With no current fragment, only the log line happens; a new dispatcher is built for each
        // call.
        fragment?.let { AssignmentsWizardDispatcher(it).dispatch() }
    }

}
