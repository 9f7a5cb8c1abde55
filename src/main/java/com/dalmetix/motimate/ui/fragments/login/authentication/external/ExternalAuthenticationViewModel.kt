package com.dalmetix.motimate.ui.fragments.login.authentication.external

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.extensions.baseUrl
import com.dalmetix.motimate.networking.api.AuthApi
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

class ExternalAuthenticationViewModel(
    retrofitProvider: RetrofitProvider,
    private val accountService: AccountService,
    private val appInfo: AppInfo) : BaseViewModel<ExternalAuthenticationViewModelData>() {

    companion object {
        private const val CODE_PARAM_KEY = "code"
    }

    private var code: String? = null

    val authURL = MutableLiveData<String>()
    private val api: AuthApi = retrofitProvider.apiProvider().authApi()

    /**
     * Read once when the view model is created, so selecting another account later does not change
     * it.
     */
    private val organization = accountService.selectedAccount?.organization
    var authStrategy: ExternalAuthStrategy? = null
        private set

    init {
        organization?.let {
            authStrategy = ExternalAuthStrategy.factory(appContext, appInfo, it)
            // With no selected account, both authStrategy and authURL stay unset.
            authURL.value = it.authMechanism.authCodeUrl(appInfo)
        }
    }

    override suspend fun onLoad(data: (ExternalAuthenticationViewModelData?) -> Unit, error: (Throwable) -> Unit) {
        // Ignore this call if we are not ready to handle external authentication.
        if (code.isNullOrEmpty()) {
            // A code is only present after parseAuthenticationUri has seen a URL with a code
            // parameter. Until then each load reports null data.
            data(null)
            return
        }

        val safeOrganization = organization
        if (safeOrganization == null) {
            data(null)
            return
        }

        // authStrategy is set in init whenever organization is non-null, so these returns are not
        // reached after the check above.
        val clientId = authStrategy?.clientId() ?: return
        val redirectUrl = authStrategy?.authRedirectUrl() ?: return

        try {
            // Retrieve the token for the user using the code from the SSO redirect.
            val token = execute {
                api.authenticate(
                    url = safeOrganization.authMechanism.authUserUrl(appInfo),
                    grantType = safeOrganization.authMechanism.authGrantType(appInfo),
                    clientId = clientId,
                    redirectUri = redirectUrl,
                    code = code!!)
            }

            // We've got our token, so save it to the account.
            accountService.autoLoginData.resetOrganization()
            // The token is saved before the profile request. If that request fails, error is
            // reported but the token stays stored.
            accountService
                .updateAccount()
                .token(token).apply()

            // Now we can fetch the authenticated user's info and store it so it's accessible by everything else in the app.
            val safeUserProfile = execute { api.authenticatedUserProfile(token = appInfo.tokenHeader(token.accessToken)) }
            accountService.login(safeOrganization, safeUserProfile, token, safeUserProfile.name)
            data(ExternalAuthenticationViewModelData(token, safeUserProfile, safeOrganization))

        } catch (throwable: Throwable) {
            error(throwable)
        }
    }

    fun isArtifactPreventionEnabled(): Boolean {
        return organization?.authMechanism?.isShowingArtifactsAfterLogin == true
    }

    fun isAuthenticationUrl(url: String?): Boolean {
        return url?.let {
            val uri = Uri.parse(it)
            isAuthenticationUri(uri)
        } ?: false
    }

    fun isAuthenticationUri(uri: Uri?): Boolean {
        // Returns false when there is no strategy or no code parameter. An empty code passes this
        // check, but onLoad ignores it.
        authStrategy?.authRedirectUrl()?.let { redirectUrl ->

            // Check that the url carries an auth code and has the proper redirect url.
            return if (uri?.getQueryParameter(CODE_PARAM_KEY) != null) {
                // If the base url matches the redirect url, that's good enough.
                var stringUrl = uri.baseUrl()
                if (stringUrl == redirectUrl) {
                    true
                } else {
                    // If baseurl/path (domain & path but no query) doesn't match, use starts with for a more general
                    // check.
                    stringUrl = uri.toString()
                    // Prefix matching also accepts a redirect URL that already carries its own
                    // query or a longer path.
                    stringUrl.startsWith(redirectUrl)
                }
            } else false

        } ?: return false
    }

    fun parseAuthenticationUrl(url: String?) {
        url?.let {
            parseAuthenticationUri(Uri.parse(it))
        }
    }

    fun parseAuthenticationUri(uri: Uri?) {
        // Overwritten on every call. A URI without a code parameter clears any earlier code.
        code = uri?.getQueryParameter(CODE_PARAM_KEY)
    }
}
