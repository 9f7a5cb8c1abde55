/*
 * Navigates to the external logout screen only when the account service supplies a logout URL. The
 * work is deferred with onMainAfterLoad, then the AccountService is injected and given a callback
 * that receives the URL. The callback builds ExternalLogoutFragmentArgs and navigates. It returns
 * true on success and false if anything throws, and that result becomes consumeLogoutUrl's result.
 */
package com.dalmetix.motimate.ui.dispatch.login

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.fragments.login.authentication.external.ExternalLogoutFragmentArgs
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.onMainAfterLoad

class ExternalLogoutDispatcher(fragment: Fragment) : FragmentDispatcher(fragment) {
    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        // This log runs immediately, before the deferred check below.
        Log.d(dispatcherName) { "Checking if dispatch is needed" }
        onMainAfterLoad {
            DependencyInjector.inject(object : AccountServiceConsumer {
                override fun consumeAccountService(service: AccountService) {
                    val result = service.consumeLogoutUrl {
                        Log.d(dispatcherName) { "Dispatch needed, proceeding" }
                        // Any Throwable from building args or navigating is caught, so a failed
                        // navigation never propagates out of the service callback.
                        try {
                            val bundle = ExternalLogoutFragmentArgs.Builder()
                                .setUrl(it)
                                .build().toBundle()
                            navigator.navigate(R.id.action_external_logout, bundle)

                            return@consumeLogoutUrl true
                        } catch (t: Throwable) {
                            // The failure is logged remotely and the dispatch is dropped.
                            Log.remote(dispatcherName).warn("Failure during dispatch, ignoring") { throwable(t) }
                            return@consumeLogoutUrl false
                        }
                    }
                    // A false result also comes from a failed navigation, so this message covers
                    // that case as well.
                    if (!result) Log.d(dispatcherName) { "Dispatch not needed" }
                }
            })
        }
    }
}
