/*
 * Base for log output channels: it holds the navigation controller, mobile features and account
 * service passed in through the change callbacks. It derives the selected account's organization
 * and user profile from the account service on each read. Subclasses implement setup and log, and
 * may override oneTimeSetup and okHttpClientInterceptors, whose defaults succeed and add no
 * interceptors.
 */
package com.dalmetix.motimate.utils.loggers

import android.content.Context
import androidx.navigation.NavController
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.utils.Log
import java.lang.ref.WeakReference
import okhttp3.Interceptor

abstract class LoggerChannel {
    /**
     * Read through a weak reference, so the channel does not keep the controller alive; it returns
     * null once the controller is collected.
     */
    protected val navController: NavController? get() = weakNavController?.get()
    protected var mobileFeatures: MobileFeatures? = null
        private set
    protected var accountService: AccountService? = null
        private set
    private var weakNavController: WeakReference<NavController>? = null
    /**
     * Built on first access and shared with subclasses for request tracing configuration.
     */
    protected val firstPartyHosts: List<String> by lazy {
        listOf(
            "company.example",
            "company-staging.example",
            "product.example",
            "staging.product.example",
        )
    }
    /**
     * Recomputed on every read, so both follow account switches without waiting for a callback.
     */
    protected val organization: Organization? get() = accountService?.selectedAccount?.organization
    protected val userProfile: AuthenticatedUserProfile? get() = accountService?.selectedAccount?.userProfile

    protected fun canLogSensitive () = Log.canLogSensitiveData()

    open fun onNavControllerInitialized(controller: NavController) {
        this.weakNavController = WeakReference(controller)
    }
    open fun onMobileFeaturesChanged(mobileFeatures: MobileFeatures?) {
        this.mobileFeatures = mobileFeatures
    }
    open fun onAccountServiceChanged(accountService: AccountService?) {
        this.accountService = accountService
    }
    open fun oneTimeSetup(contextProvider: () -> Context): Boolean {
        return true
    }
    abstract fun setup(contextProvider: () -> Context): Boolean
    abstract fun log(level: Int, domain: String, message: String, data: Map<String, Any?>)
    open fun okHttpClientInterceptors(): List<Interceptor>? { return null }
}
