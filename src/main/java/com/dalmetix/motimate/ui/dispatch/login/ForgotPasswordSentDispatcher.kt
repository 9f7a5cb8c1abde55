/*
 * Navigates to the forgot-password-sent destination through the navigator given to onDispatch,
 * passing no arguments and keeping no stored state.
 */
package com.dalmetix.motimate.ui.dispatch.login

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher

class ForgotPasswordSentDispatcher(fragment: Fragment) : FragmentDispatcher(fragment) {

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        navigator.navigate(R.id.action_forgot_password_sent)
    }
}
