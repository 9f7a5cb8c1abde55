/*
 * Sends a fragment to the leaderboard screen. When isRoot holds for LEADERBOARD, the Leaderboard
 * section is its intended graph and onDispatch returns at once. Otherwise it asks for a Training
 * section with no identifier and navigates along the leaderboard action.
 */
package com.dalmetix.motimate.ui.dispatch

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.dispatch.base.GraphDispatcher

class LeaderboardDispatcher(fragment: Fragment) :
    FragmentDispatcher(fragment),
    GraphDispatcher {

    override fun intendedGraphs(): List<MainNavigation.Section> =
        listOf(
            if (isRoot(MainNavigation.Identifier.LEADERBOARD))
                MainNavigation.Section.Leaderboard
            else
                MainNavigation.Section.Training()
        )

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        if (isRoot(MainNavigation.Identifier.LEADERBOARD))
            return

        navigator.navigate(R.id.action_leaderboard_fragment)
    }
}
