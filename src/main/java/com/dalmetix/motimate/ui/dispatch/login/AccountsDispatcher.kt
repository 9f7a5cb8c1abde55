/*
 * Navigates to the accounts screen and declares the Login section as the navigation graph this
 * dispatch is meant for.
 */
package com.dalmetix.motimate.ui.dispatch.login

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.dispatch.base.GraphDispatcher

class AccountsDispatcher(fragment: Fragment) : FragmentDispatcher(fragment), GraphDispatcher {
    override fun intendedGraphs(): List<MainNavigation.Section> {
        return listOf(MainNavigation.Section.Login)
    }

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        navigator.navigate(R.id.action_accounts_fragment)
    }
}
