/*
 * Decides which training menu items are shown and sends taps on them to screen dispatchers. An
 * account service arrives through the dependency injector when the provider is built. The group
 * admin assignments item is shown only when the selected account grants that permission, and every
 * other item defers to the base provider. A tap builds a dispatcher for the given fragment and
 * dispatches it at once.
 */
package com.dalmetix.motimate.ui.fragments.training.training

import android.content.Context
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.ui.dispatch.DiscoverDispatcher
import com.dalmetix.motimate.ui.dispatch.LeaderboardDispatcher
import com.dalmetix.motimate.ui.dispatch.training.AssignmentsManagementDispatcher
import com.dalmetix.motimate.ui.dispatch.training.FavoriteCoursesDispatcher
import com.dalmetix.motimate.view.application.NarrowMenuActionProvider

class TrainingMenuActionProvider(context: Context): NarrowMenuActionProvider(context)  {

    private var accountService: AccountService? = null

    init {
        DependencyInjector.inject(object : AccountServiceConsumer {
            override fun consumeAccountService(service: AccountService) {
                accountService = service
            }
        })
    }

    override fun showButton(menuItem: MenuItem): Boolean =
        if (menuItem.itemId == R.id.show_gaa_management) {
            // A null at any step, such as no service yet, no selected account or no permissions,
            // is not equal to true, so the item stays hidden.
            accountService?.selectedAccount?.permissions?.groupAdminAssignments == true
        } else super.showButton(menuItem)

    override fun onHandleAction(menuItem: MenuItem, fragment: Fragment) {
        when (menuItem.itemId) {
            R.id.show_gaa_management -> AssignmentsManagementDispatcher(fragment).dispatch()
            R.id.show_favorites_item -> FavoriteCoursesDispatcher(fragment).dispatch()
            R.id.show_discover_item -> DiscoverDispatcher(fragment).dispatch()
            R.id.show_leaderboard_item -> LeaderboardDispatcher(fragment).dispatch()
        }
    }

}
