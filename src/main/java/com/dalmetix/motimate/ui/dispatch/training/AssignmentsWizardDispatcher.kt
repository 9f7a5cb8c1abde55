/*
 * Opens the assignments wizard screen through one fixed navigation action with no arguments.
 */
package com.dalmetix.motimate.ui.dispatch.training

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.dispatch.base.GraphDispatcher

class AssignmentsWizardDispatcher(fragment: Fragment) :
    FragmentDispatcher(fragment),
    GraphDispatcher {

    /**
     * Two sections are named, Training then Discover; Training is built as a new instance each
     * call, while Discover is used as a single object.
     */
    override fun intendedGraphs(): List<MainNavigation.Section> =
        listOf(MainNavigation.Section.Training(), MainNavigation.Section.Discover)

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        navigator.navigate(R.id.action_assignments_wizard_fragment)
    }
}
