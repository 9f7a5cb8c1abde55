/*
 * A callback for the side menu's logout entry: it logs the chosen organization, closes the
 * start-side drawer, then, after onMainAfter's 250 delay, asks the account service to log out with
 * a user-action reason.
 */
package com.dalmetix.motimate.ui.activities.main

import androidx.core.view.GravityCompat
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.onMainAfter
import com.dalmetix.motimate.view.control.sidemenuview.models.AccountModel

internal class SideMenuLogoutHandler(
    private val activity: MotimateActivity
): (AccountModel.Data) -> Unit {

    override fun invoke(account: AccountModel.Data) {
        Log.d(activity.activityName) { "Logout selected: ${account.organization.name}" }

        activity.drawerLayout.closeDrawer(GravityCompat.START)
        onMainAfter(250) {
            // The chosen account only appears in the log line; logout is given just the reason.
            activity.accountService.logout(AccountService.LogoutReason.USER_ACTION)
        }
    }

}
