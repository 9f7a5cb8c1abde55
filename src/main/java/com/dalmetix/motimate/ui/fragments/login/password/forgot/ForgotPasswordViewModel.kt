/*
 * Holds the forgot-password form state and sends the reset request. Assigning networkStatus,
 * identifier or resetIdentifier recomputes isSubmitAllowed, which the UI can observe. submit
 * rechecks that flag and trims the input. It then builds a ResetPasswordRequest from the selected
 * organization's entry type and the app schema, and sends it through BaseViewModel's uploadApi and
 * execute. The companion rule decides whether the second reset identifier is required.
 */
package com.dalmetix.motimate.ui.fragments.login.password.forgot

import androidx.lifecycle.MutableLiveData
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.app.OrganizationAuthentication
import com.dalmetix.motimate.model.login.ResetPasswordRequest
import com.dalmetix.motimate.networking.api.AuthApi
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import kotlin.properties.Delegates

class ForgotPasswordViewModel(
    retrofitProvider: RetrofitProvider,
    private val accountService: AccountService,
    private val appInfo: AppInfo,
) : BaseViewModel<Void>() {
    private val authApi: AuthApi = retrofitProvider.apiProvider().authApi()

    val isSubmitAllowed: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Starts from the last known network status; observable delegates do not fire for the initial
     * value, so isSubmitAllowed stays unset until one of these properties is first assigned.
     */
    var networkStatus: NetworkStatusObserver.Status by
    Delegates.observable(NetworkStatusObserver.lastNetworkStatus) { _, _, _ -> updateSubmitAllowed() }

    var identifier: String? by Delegates.observable(null) { _, _, _ -> updateSubmitAllowed() }

    var resetIdentifier: String? by Delegates.observable(null) { _, _, _ -> updateSubmitAllowed() }

    override suspend fun onLoad(data: (Void?) -> Unit, error: (Throwable) -> Unit) {
    }

    fun submit() {
        // Only an explicit false stops here; a still-unset null value lets the call go on to the
        // identifier check.
        if (isSubmitAllowed.value == false) {
            return
        }
        if (identifier.isNullOrEmpty()) {
            return
        }

        val identifierTrimmed: String = identifier!!.trim()
        // An absent reset identifier is sent as an empty string.
        val resetIdentifierTrimmed: String = resetIdentifier?.trim() ?: ""

        uploadApi {
            val organization: Organization? = accountService.selectedAccount?.organization!!
            val identifierEntryType =
                organization!!.authMechanism!!.identifierEntryType
            val appName: String = this@ForgotPasswordViewModel.appInfo.appSchema
            val request = ResetPasswordRequest(
                identifierTrimmed, resetIdentifierTrimmed, identifierEntryType, appName
            )

            execute {
                authApi.resetPassword(request)
            }
        }
    }

    private fun updateSubmitAllowed() {
        // When a reset identifier is required, both fields must be non-empty and the device
        // online; otherwise only the identifier and connectivity count.
        isSubmitAllowed.value = if (useResetIdentifier(accountService)) {
            networkStatus.isOnline && !identifier.isNullOrEmpty() && !resetIdentifier.isNullOrEmpty()
        } else {
            networkStatus.isOnline && !identifier.isNullOrEmpty()
        }
    }

    companion object {
        fun useResetIdentifier(accountService: AccountService): Boolean {
            val organization: Organization? = accountService.selectedAccount?.organization
            val authMechanism = organization?.authMechanism

            // Only a plain e-mail reset without employee numbers needs no extra reset identifier
            return if (authMechanism == null) {
                true
            } else {
                authMechanism.identifierEntryType == OrganizationAuthentication.IdentifierType.EMPLOYEE_NUMBER || authMechanism.passwordResetType != OrganizationAuthentication.PasswordReset.EMAIL
            }
        }
    }
}
