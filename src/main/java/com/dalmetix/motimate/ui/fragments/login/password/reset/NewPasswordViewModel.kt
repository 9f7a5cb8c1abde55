/*
 * Drives the screen where a user picks a new password from a reset token and is then signed in
 * with it. Whenever the password, the repeated password or the network status changes, the three
 * LiveData values are recomputed. submit runs the server calls in order inside uploadApi: set the
 * password, authenticate, store the token, fetch the profile, then log in.
 */
package com.dalmetix.motimate.ui.fragments.login.password.reset

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.login.SetPasswordRequest
import com.dalmetix.motimate.utils.components.MotimateExceptions
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.utils.ui.PasswordStrengthChecker
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import kotlin.properties.Delegates

class NewPasswordViewModel(
    private val retrofitProvider: RetrofitProvider,
    private val accountService: AccountService,
    private val appInfo: AppInfo
) : BaseViewModel<Void>() {

    /**
     * Holds null until the first updateInfos call. submit only refuses on an explicit false.
     */
    val isSubmitAllowed = MutableLiveData<Boolean>()

    val passwordInfo = MutableLiveData<PasswordStrengthChecker.PasswordInfo>()
    /**
     * Each assignment recomputes all three LiveData values through updateInfos. It sets
     * LiveData.value, so assignments must happen on the main thread.
     */
    var password by Delegates.observable<String?>(null) { _, _, _ -> updateInfos() }

    val repeatPasswordInfo = MutableLiveData<PasswordStrengthChecker.RepeatPasswordInfo>()
    var repeatPassword by Delegates.observable<String?>(null) { _, _, _ -> updateInfos() }

    /**
     * The initial value comes from NetworkStatusObserver.lastNetworkStatus, and setting that
     * initial value does not call updateInfos.
     */
    var networkStatus by Delegates.observable(NetworkStatusObserver.lastNetworkStatus) { _, _, _ -> updateInfos() }

    var token: String? = null

    private val passwordStrengthChecker by lazy { PasswordStrengthChecker() }

    // ================================ //
    //   Retrieve token from bundle
    // ================================ //

    companion object {

        /**
         * Returns null when the bundle is null or has no "token" string.
         */
        fun token(arguments: Bundle?) = arguments?.getString("token")
    }

    // ================================ //
    //           Load NOOP
    // ================================ //

    override suspend fun onLoad(data: (Void?) -> Unit, error: (Throwable) -> Unit) {
        // No-op
    }

    // ================================ //
    //            Save changes
    // ================================ //

    fun submit() {
        if (isSubmitAllowed.value == false) {
            // The submit button should be disabled, but to be safe, check nothing unauthorized happens
            return
        }
        // A non-null validationStatus result aborts the upload with a UserException carrying its
        // suggested message. This check also covers repeatPassword, which isSubmitAllowed ignores.
        uploadApi {
            // To be safe, check again that the password is strong enough
            passwordStrengthChecker
                .validationStatus(password, repeatPassword)
                ?.let { throw MotimateExceptions.UserException(it.suggestedMessage) }
            val api = retrofitProvider.apiProvider().authApi()
            val password = this@NewPasswordViewModel.password!!
            val setPasswordRequest = SetPasswordRequest(
                password,
                token!!
            )
            // The returned account's identifierValue is used as the login name for authentication
            // and login.
            val account = execute { api.setPassword(setPasswordRequest) }
            // Throws if no account is selected or it has no organization.
            val organization = accountService.selectedAccount?.organization!!
            val clientId = organization.authMechanism.clientId(appInfo)
            // Try to connect with the new password
            val authenticationResponse = execute {
                // Signs in with the password that was just set, using the client id of the
                // organization's auth mechanism.
                api.authenticate(
                    "password",
                    account.identifierValue,
                    this@NewPasswordViewModel.password!!,
                    clientId
                )
            }
            // Store the token and get the user's account
            accountService.updateAccount().token(authenticationResponse).apply()
            val user = execute {
                // Uses the access token from the new authentication response, which is stored just
                // above.
                api.authenticatedUserProfile(appInfo.tokenHeader(authenticationResponse.accessToken))
            }
            // Login the user
            accountService.login(
                organization,
                user,
                authenticationResponse,
                account.identifierValue
            )
        }
    }

    private fun updateInfos() {
        // Depends only on connectivity and the first password. A mismatched repeat still enables
        // submit, and the check inside submit then rejects it.
        isSubmitAllowed.value = networkStatus.isOnline && passwordStrengthChecker.isPasswordSubmittable(password)
        passwordInfo.value = passwordStrengthChecker.testPassword(password)
        repeatPasswordInfo.value = passwordStrengthChecker.testRepeatPassword(password, repeatPassword)
    }
}
