/*
 * Opens the new-password screen with a password reset token in its arguments. At construction it
 * asks the dependency injector for the account service, copies the pending reset token and clears
 * it there, so the token is handed over rather than shared. token() can replace that value before
 * dispatch, and the dispatcher declares Login as its only intended graph section.
 */
package com.dalmetix.motimate.ui.dispatch.login

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.dispatch.base.GraphDispatcher
import com.dalmetix.motimate.ui.fragments.login.password.reset.NewPasswordFragmentArgs

class NewPasswordDispatcher(fragment: Fragment) : FragmentDispatcher(fragment), GraphDispatcher {

    private var token: String? = null

    init {
        // Takes over a pending password reset token and clears it from the account service
        DependencyInjector.inject(object : AccountServiceConsumer {
            override fun consumeAccountService(service: AccountService) {
                token = service.autoLoginData.passwordResetToken
                service.autoLoginData.resetToken()
            }
        })
    }

    /**
     * Overrides any token taken from the account service; passing null makes onDispatch do
     * nothing.
     */
    fun token(token: String?): NewPasswordDispatcher {
        this.token = token
        return this
    }

    override fun intendedGraphs(): List<MainNavigation.Section> {
        return listOf(MainNavigation.Section.Login)
    }

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        // Without a token there is nothing to reset, so no navigation happens at all.
        val token = this.token ?: return
        val bundle = NewPasswordFragmentArgs.Builder()
                .setToken(token)
                .build()
                .toBundle()
        navigator.navigate(R.id.action_new_password_fragment, bundle)
    }
}
