/*
 * Navigates to the organization destination with no arguments. As a GraphDispatcher it reports a
 * one-entry list holding only the Login section, the same section NewPasswordDispatcher declares.
 */
package com.dalmetix.motimate.ui.dispatch.login

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.dispatch.base.GraphDispatcher

class OrganizationDispatcher(fragment: Fragment) : FragmentDispatcher(fragment), GraphDispatcher {

    override fun intendedGraphs(): List<MainNavigation.Section> {
        return listOf(MainNavigation.Section.Login)
    }

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        navigator.navigate(R.id.action_organization_fragment)
    }
}
