/*
 * Chooses where the discover screen opens from a fragment or context. When isRoot holds for
 * DISCOVER, the Discover section is its intended graph and dispatching does nothing. Otherwise it
 * asks for a Training section and navigates along the discover action.
 */
package com.dalmetix.motimate.ui.dispatch

import android.content.Context
import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.dispatch.base.GraphDispatcher

class DiscoverDispatcher :
    FragmentDispatcher,
    GraphDispatcher {

    constructor(fragment: Fragment) : super(fragment)

    constructor(context: Context) : super(context)

    override fun intendedGraphs(): List<MainNavigation.Section> =
        listOf(
            if (isRoot(MainNavigation.Identifier.DISCOVER))
                MainNavigation.Section.Discover
            else
                MainNavigation.Section.Training()
        )

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        if (isRoot(MainNavigation.Identifier.DISCOVER))
            return

        navigator.navigate(R.id.action_discover_fragment)
    }
}
