/*
 * Navigates to the external authentication screen with a fixed action and no arguments.
 */
package com.dalmetix.motimate.ui.dispatch.login

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher

class ExternalAuthenticationDispatcher(fragment: Fragment) : FragmentDispatcher(fragment) {
    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        navigator.navigate(R.id.action_external_authentication)
    }
}
