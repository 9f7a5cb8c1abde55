/*
 * Backs a credential login form: changing the network status, identifier or password recomputes
 * isSubmitAllowed, and submit exchanges the credentials for a token, stores it on the selected
 * account, fetches the user profile with it and logs the account in.
 */
package com.dalmetix.motimate.ui.fragments.login.authentication.motimate

import androidx.lifecycle.MutableLiveData
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import kotlin.properties.Delegates

class MotimateAuthenticationViewModel(
    retrofitProvider: RetrofitProvider,
    private val accountService: AccountService,
    internal val appInfo: AppInfo
) : BaseViewModel<Nothing>() {
    private val authApi = retrofitProvider.apiProvider().authApi()

    /**
     * Holds no value until one of the observed properties first changes.
     */
    val isSubmitAllowed = MutableLiveData<Boolean>()

    // Any change of these re-evaluates whether the form may be submitted
    var networkStatus: NetworkStatusObserver.Status
        by Delegates.observable(NetworkStatusObserver.lastNetworkStatus) { _, _, _ -> updateSubmitAllowed() }
    var identifier: String? by Delegates.observable(null) { _, _, _ -> updateSubmitAllowed() }
    var password: String? by Delegates.observable(null) { _, _, _ -> updateSubmitAllowed() }

    override suspend fun onLoad(data: (Nothing?) -> Unit, error: (Throwable) -> Unit) {}

    fun submit() {
        // A null value, which holds before any field is set, does not stop submission here; the
        // empty checks below still require both fields.
        if (isSubmitAllowed.value == false) return
        if (identifier.isNullOrEmpty()) return
        if (password.isNullOrEmpty()) return
        uploadApi {
            // Throws if no account is selected, because both the client id and the final login
            // need its organization.
            val organization = accountService.selectedAccount?.organization!!
            val clientId = organization.authMechanism.clientId(appInfo)
            // perform login
            val token = execute {
                authApi.authenticate("password", identifier!!, password!!, clientId)
            }
            // save token
            accountService.updateAccount().token(token).apply()

            // get profile
            val profile = execute {
                // The profile request is authorized with the token just obtained, so it has to
                // follow the authentication call.
                authApi.authenticatedUserProfile(appInfo.tokenHeader(token.accessToken))
            }
            // save profile
            accountService.login(organization, profile, token, identifier!!)
        }
    }

    internal fun updateSubmitAllowed() {
        // Online with an identifier but an empty password gives false.
        isSubmitAllowed.value =
        // is online
            networkStatus.isOnline &&
                // and form is filled correctly
                !identifier.isNullOrEmpty() &&
                !password.isNullOrEmpty()
    }
}
