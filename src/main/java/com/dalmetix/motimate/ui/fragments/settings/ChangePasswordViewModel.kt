/*
 * Drives a change-password screen. Each edit to one of the three password inputs is stored and
 * immediately recomputes submittability and strength info, which are published through LiveData.
 * On submit, the old password and then the new/repeat pair are validated. A failure posts the
 * field to focus and throws a user exception before any request is made. Otherwise the settings
 * loaded from the fragment arguments are sent with the password change, and the account then
 * reauthenticates with the new password, either storing fresh tokens or logging out.
 */
package com.dalmetix.motimate.ui.fragments.settings

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.app.OrganizationAuthentication
import com.dalmetix.motimate.model.app.authentication.AuthMechanism
import com.dalmetix.motimate.model.settings.Settings
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.networking.api.AuthApi
import com.dalmetix.motimate.networking.api.OneAppApi
import com.dalmetix.motimate.utils.components.MotimateExceptions
import com.dalmetix.motimate.utils.ui.PasswordStrengthChecker
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

/**
 * Loads no data of its own (Void? result, empty onLoad); all state comes from loadArguments and
 * the update calls.
 */
class ChangePasswordViewModel constructor(retrofitProvider: RetrofitProvider, private val appInfo: AppInfo?, private val accountService: AccountService) : BaseViewModel<Void?>() {

    enum class PasswordField
    {
        OLD, NEW, REPEAT
    }


    /**
     * Stays null until loadArguments gets a non-null bundle; in that case updateSettings sends
     * nothing and updateTokens returns early because no username can be found.
     */
    public val settings = MutableLiveData<Settings?>()
    private val api: OneAppApi = retrofitProvider.apiProvider().oneAppApi()
    private val authApi: AuthApi = retrofitProvider.apiProvider().authApi()

    private var oldPassword: String? = null
    private var newPassword: String? = null
    private var repeatPassword: String? = null

    val newPasswordInfo = MutableLiveData<PasswordStrengthChecker.PasswordInfo?>()
    /**
     * This checker handles both the new and the repeated password, so one instance compares the
     * pair.
     */
    private val newPasswordStrengthChecker by lazy { PasswordStrengthChecker() }

    val repeatPasswordInfo = MutableLiveData<PasswordStrengthChecker.RepeatPasswordInfo?>()

    val passwordFocus = LiveEvent<PasswordField?>()

    val isSubmitAllowed = MutableLiveData<Boolean?>()

    private val oldPasswordStrengthChecker by lazy { PasswordStrengthChecker(PasswordStrengthChecker.Mode.Old) }

    /**
     * Set from the organization just before reauthentication, whether or not that ends in logout.
     */
    public var wasLoggedOutOrganizationUsingMfa: Boolean = false
        private set

    override suspend fun onLoad(data: (Void?) -> Unit, error: (Throwable) -> Unit) {

    }

    fun loadArguments(bundle: Bundle?)
    {
        bundle?.let {
            val args = ChangePasswordFragmentArgs.fromBundle(it)

            // The settings arrive as a JSON string in the navigation arguments.
            val settings = JsonProvider.json.fromJson(args.settingsJSON, Settings::class.java)

            this.settings.value = settings
        }
    }

    fun updateOldPassword(newValue: String?)
    {
        this.oldPassword = newValue
        updateInfos()
    }
    fun updateNewPassword(newValue: String?)
    {
        this.newPassword = newValue
        updateInfos()
    }
    fun updateRepeatPassword(newValue: String?)
    {
        this.repeatPassword = newValue
        updateInfos()
    }

    fun submit() {
        uploadApi(R.string.titleUploading) {

            // A non-null status means the old password failed validation. postValue is used
            // because this block may run off the main thread.
            this.oldPasswordStrengthChecker.validationStatus(this.oldPassword)?.also {

                passwordFocus.postValue(PasswordField.OLD)

                throw MotimateExceptions.UserException(it.suggestedMessage)
            }

            this.newPasswordStrengthChecker.validationStatus(this.newPassword, this.repeatPassword)?.also {

                // Only a PASSWORD-type failure focuses the new field; every other type is
                // attributed to the repeat field.
                when (it.passwordType)
                {
                    PasswordStrengthChecker.Type.PASSWORD -> passwordFocus.postValue(PasswordField.NEW)
                    else -> passwordFocus.postValue((PasswordField.REPEAT))
                }

                throw MotimateExceptions.UserException(it.suggestedMessage)
            }

            // Settings go first so the server has accepted the new password before
            // reauthenticating with it.
            updateSettings()
            updateTokens()
        }
    }

    private suspend fun updateSettings()
    {
        // Nothing is sent if settings were never loaded or the builder chain yields null; the
        // settings the server returns replace those stored on the account.
        this.settings.value?.update()?.password(this.oldPassword!!, this.newPassword!!, this.repeatPassword!!)?.apply()?.let {

            execute { api.updateSettings(it) }.also { settings ->

                this.accountService.updateAccount().settings(settings.settings).apply()
            }
        }
    }

    private fun identifier(authMechanism: AuthMechanism, settings: Settings?): String?
    {
        // For example, an organization keyed by employee number logs in with
        // settings.employeeNumber; every other type uses the email.
        return when(authMechanism.identifierEntryType)
        {
            OrganizationAuthentication.IdentifierType.EMPLOYEE_NUMBER -> settings?.employeeNumber
            else -> settings?.email
        }
    }

    private suspend fun updateTokens()
    {
        // Each early return skips reauthentication, leaving the current tokens in place.
        val selectedAccount = this.accountService.selectedAccount ?: return

        val organization = selectedAccount?.organization ?: return

        val appInfo = this.appInfo ?: return

        val clientId = organization.authMechanism.clientId(appInfo)

        val username = identifier(organization.authMechanism, settings.value) ?: return

        wasLoggedOutOrganizationUsingMfa = organization.usesMfa

        // Password grant using the identifier chosen for the organization's auth mechanism and
        // that mechanism's client id.
        execute { authApi.reauthenticate("password", username, this@ChangePasswordViewModel.newPassword!!, clientId) }.also {

            // checking access token and refresh token

            if (it.accessToken != null && it.refreshToken != null)
            {
                // renewing
                accountService.updateAccount().token(it).apply()
            }
            else {

                // resetting auto-login data to organization
                accountService.autoLoginData.set(organization)

                accountService.logout(AccountService.LogoutReason.PASSWORD_CHANGE)
            }
        }
    }

    /**
     * Runs on every keystroke in any field, so all three outputs always reflect the latest values
     * together.
     */
    private fun updateInfos()
    {
        // submittability

        this.isSubmitAllowed.value = PasswordStrengthChecker.isPasswordSubmittable(this.oldPassword, this.newPassword, this.repeatPassword)

        // strengths

        this.newPasswordInfo.value = this.newPasswordStrengthChecker.testPassword(this.newPassword)

        this.repeatPasswordInfo.value = this.newPasswordStrengthChecker.testRepeatPassword(this.newPassword, this.repeatPassword)
    }


}
