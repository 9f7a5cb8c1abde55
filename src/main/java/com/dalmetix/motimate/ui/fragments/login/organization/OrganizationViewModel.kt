/*
 * Runs the organization step of login. The view model keeps a normalized copy of the typed
 * identifier and republishes whether submitting is allowed whenever the identifier or network
 * status changes. On submit it fetches the organization and rejects one that is already logged in.
 * It then reselects the account of an expired session, or creates a new account, and stores the
 * organization on it.
 */
package com.dalmetix.motimate.ui.fragments.login.organization

import androidx.lifecycle.MutableLiveData
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.extensions.lowercaseDefault
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.networking.api.AuthApi
import com.dalmetix.motimate.utils.components.MotimateExceptions
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import kotlin.properties.Delegates

class OrganizationViewModel(retrofit: RetrofitProvider,
                            private val accountService: AccountService):
    BaseViewModel<Organization>() {
    //region Properties
    val isSubmitAllowed: MutableLiveData<Boolean> = MutableLiveData()

    var networkStatus: NetworkStatusObserver.Status by Delegates.observable(NetworkStatusObserver.lastNetworkStatus) { _, _, _ ->
        updateSubmitAllowed()
    }

    /**
     * The setter trims and passes the value through lowercaseDefault, so "  Acme " is trimmed to
     * "Acme" before lowercasing; submit always sends this normalized copy.
     */
    var organizationIdentifier: String? by Delegates.observable(null as String?) { _, _, newValue ->
        trimmedOrganizationIdentifier = newValue?.trim()?.lowercaseDefault()
        updateSubmitAllowed()
    }

    private var trimmedOrganizationIdentifier: String? = null

    private val api : AuthApi = retrofit.apiProvider().preAuthApi()
    //endregion

    //region Methods / Overrides
    override suspend fun onLoad(data: (Organization?) -> Unit, error: (Throwable) -> Unit) {
        // nothing to load up front
    }

    fun submitIfOrganizationIsRequested() {
        accountService.autoLoginData.organizationIdentifier?.let {
            // The identifier and flag are read before resetOrganization is called on the same
            // auto-login data; an internal-auth request submits with force.
            val isInternalAuth = accountService.autoLoginData.isInternalAuth ?: false
            accountService.autoLoginData.resetOrganization()
            submit(isInternalAuth)
        }
    }

    fun submit(force: Boolean = false) {
        // Force skips only this check. A null value, before anything is posted, does not block.
        if (!force && isSubmitAllowed.value == false) return
        // A null or empty identifier makes submit do nothing, even when forced.
        trimmedOrganizationIdentifier?.takeIf{ it.isNotEmpty() }?.let { uploadApi {
            val organization = execute { api.organization(trimmedOrganizationIdentifier!!) }
            if(accountService.isOrganizationLoggedIn(organization))
                throw MotimateExceptions.UserException(R.string.loginMotiSpaceAlreadyLoggedIn)
            if(accountService.isAccountSessionExpired(organization))
                accountService.selectAccount(organization.identifierName, true)
            else accountService.createAccount()
            accountService.updateAccount().organization(organization).apply()
        } }
    }

    /**
     * Whitespace-only input such as "   " trims to empty and yields false.
     */
    private fun updateSubmitAllowed() = isSubmitAllowed.postValue(
        networkStatus.isOnline &&
        trimmedOrganizationIdentifier?.isNotEmpty() == true )
    //endregion

    //region Initialize
    init {
        // This assignment runs the observable setter, which posts the first isSubmitAllowed value;
        // the initial networkStatus value does not trigger its callback.
        organizationIdentifier = accountService.autoLoginData.organizationIdentifier
    }
    //endregion
}
