/*
 * Navigates to the authentication action through the navigator passed into onDispatch, passing no
 * bundle and holding no fields.
 */
package com.dalmetix.motimate.ui.dispatch.login

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher

class MotimateAuthenticationDispatcher(fragment: Fragment) : FragmentDispatcher(fragment) {

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        navigator.navigate(R.id.action_authentication)
    }
}
