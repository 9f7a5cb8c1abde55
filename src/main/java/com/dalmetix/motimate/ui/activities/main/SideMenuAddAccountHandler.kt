/*
 * A callback for the side menu's add-account entry: it closes the start-side drawer, then sends
 * the activity to the logged-out navigation graph.
 */
package com.dalmetix.motimate.ui.activities.main

import androidx.core.view.GravityCompat
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.onMainAfter

internal class SideMenuAddAccountHandler(
    private val activity: MotimateActivity
): () -> Unit {

    override fun invoke() {
        Log.d(activity.activityName) { "Add account selected" }

        activity.drawerLayout.closeDrawer(GravityCompat.START)
        // Navigation is scheduled through onMainAfter with 250, rather than run straight away, so
        // it comes after the drawer close call.
        onMainAfter(250) {
            activity.navigationHandler.navigateToLoggedOutGraph()
        }
    }

}
