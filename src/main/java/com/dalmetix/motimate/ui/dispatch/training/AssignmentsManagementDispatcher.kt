/*
 * Opens the assignments management screen through one fixed navigation action with no arguments.
 */
package com.dalmetix.motimate.ui.dispatch.training

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.dispatch.base.GraphDispatcher

class AssignmentsManagementDispatcher(fragment: Fragment) :
    FragmentDispatcher(fragment),
    GraphDispatcher {

    /**
     * Training is the only section this dispatcher names as its intended section.
     */
    override fun intendedGraphs(): List<MainNavigation.Section> = listOf(MainNavigation.Section.Training())

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        // No state is held, so each dispatch produces the same navigation.
        navigator.navigate(R.id.action_assignments_management_fragment)
    }
}
