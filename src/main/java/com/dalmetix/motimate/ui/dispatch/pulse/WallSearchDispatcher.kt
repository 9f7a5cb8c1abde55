/*
 * Opens the wall search screen through the navigator with a fixed action and no arguments, and
 * holds no state of its own.
 */
package com.dalmetix.motimate.ui.dispatch.pulse

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher

class WallSearchDispatcher(fragment: Fragment) : FragmentDispatcher(fragment) {
    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        navigator.navigate(R.id.action_wall_search_fragment)
    }
}
