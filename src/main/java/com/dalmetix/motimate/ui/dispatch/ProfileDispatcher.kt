/*
 * Navigates from a fragment to the profile screen along the profile action, with no root check and
 * no intended graph.
 */
package com.dalmetix.motimate.ui.dispatch

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher

class ProfileDispatcher(fragment: Fragment) :
    FragmentDispatcher(fragment) {

    override fun onDispatch(fragment: Fragment, navigator: Navigator) =
        navigator.navigate(R.id.action_profile_fragment)
}
