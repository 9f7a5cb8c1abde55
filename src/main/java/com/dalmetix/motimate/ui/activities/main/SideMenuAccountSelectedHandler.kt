/*
 * A callback for choosing an account in the side menu: it logs the organization's name, closes the
 * start-side drawer, then has the activity select that account's user profile and organization.
 */
package com.dalmetix.motimate.ui.activities.main

import androidx.core.view.GravityCompat
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.view.control.sidemenuview.models.AccountModel

internal class SideMenuAccountSelectedHandler(
    private val activity: MotimateActivity
): (AccountModel.Data) -> Unit {

    override fun invoke(account: AccountModel.Data) {
        Log.d(activity.activityName) { "Account selected: ${account.organization.name}" }

        activity.drawerLayout.closeDrawer(GravityCompat.START)
        activity.selectAccount(account.userProfile, account.organization)
    }

}
