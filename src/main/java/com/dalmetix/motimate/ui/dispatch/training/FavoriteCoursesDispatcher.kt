/*
 * Navigates to the favorite courses screen through the navigator's action, passing no arguments
 * and keeping no state.
 */
package com.dalmetix.motimate.ui.dispatch.training

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher

class FavoriteCoursesDispatcher(fragment: Fragment) : FragmentDispatcher(fragment) {
    override fun onDispatch(
        fragment: Fragment,
        navigator: Navigator,
    ) = navigator.navigate(R.id.action_favorite_courses_fragment)
}
