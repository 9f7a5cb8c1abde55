/*
 * Keeps a subclass-supplied list of accounts plus one selected account, and runs login, logout and
 * selection across them. Changes are broadcast to weakly held observers, and each event goes only
 * to the observer sub-interface that declares it. Edits go through an AccountUpdater built for one
 * account index with this instance as its callbacks, so its onUpdate* calls fan straight out to
 * observers on the calling thread. Selection and login events are posted through onMain instead.
 * login may call selectAccount with preventLogin set, and selectAccount without it calls login
 * with the stored token, so the two feed each other without looping.
 */
package com.dalmetix.motimate.components.dependencies

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.helpers.AccountData
import com.dalmetix.motimate.components.dependencies.helpers.AccountUpdater
import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.model.app.FeatureItem
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.app.Permissions
import com.dalmetix.motimate.model.login.AuthToken
import com.dalmetix.motimate.model.oneapp.ServerFeatures
import com.dalmetix.motimate.model.settings.Settings
import com.dalmetix.motimate.networking.interceptors.helpers.TokenRefresh
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.MotimateExceptions
import com.dalmetix.motimate.utils.containers.WeakObservers
import com.dalmetix.motimate.utils.onMain
import com.dalmetix.motimate.utils.safeLet

abstract class AccountService:
    AccountUpdater.Callbacks,
    MobileFeaturesConsumer {

    // internal observers
    internal val observers = WeakObservers<Observer>(TAG)

    // account state internals
    private var externalLogoutUrl: String? = null

    // app preferences and properties
    protected lateinit var mobileFeatures: MobileFeatures
    /**
     * Public mutable holder; this class creates it but never reads or writes its fields.
     */
    val autoLoginData = AutoLoginData()

    // account properties and helpers

    val isSelectedAccountLoggedIn: Boolean get() = selectedAccount?.isLoggedIn == true
    /**
     * logout uses the negation of this as the allAccountsLoggedOut flag it reports.
     */
    val hasLoggedInAccount: Boolean get() = accounts.any { it.isLoggedIn }

    /**
     * Expired sessions count too, so one logged-in account plus one expired account gives 2 > 1,
     * which is true.
     */
    val hasMultipleAccounts: Boolean get() {
        return accounts.count { it.isLoggedIn || it.isSessionExpired } > 1
    }

    // account update callbacks

    override fun consumeMobileFeatures(features: MobileFeatures) {
        // mobileFeatures is lateinit, so reading it before this has run throws
        // UninitializedPropertyAccessException.
        mobileFeatures = features
    }

    /**
     * Token events are delivered on whatever thread the updater applies on, not through onMain.
     */
    override fun onUpdateAuthToken(token: String) {
        observers.notify<TokenEventsObserver> { it.onAccountAuthTokenChanged(token) }
    }

    override fun onUpdateRefreshToken(token: String) {
        observers.notify<TokenEventsObserver> { it.onAccountRefreshTokenChanged(token) }
    }

    override fun onUpdateOrganization(organization: Organization) {
        observers.notify<OrganizationEventsObserver> { it.onAccountOrganizationChanged(organization) }
    }

    override fun onUpdateUserProfile(userProfile: AuthenticatedUserProfile) {
        observers.notify<UserProfileEventsObserver> { it.onAccountUserProfileChanged(userProfile) }
    }

    override fun onUpdateServerFeatures(features: ServerFeatures) {
        observers.notify<FeatureFlagsEventsObserver> { it.onAccountServerFeaturesChanged(features) }
    }

    override fun onUpdateFeatureItems(items: List<FeatureItem>) {
        observers.notify<FeatureItemsEventsObserver> { it.onAccountFeatureItemsChanged(items) }
    }

    override fun onUpdateSettings(settings: Settings) {
        observers.notify<SettingsEventsObserver> { it.onAccountSettingsChanged(settings) }
    }

    /**
     * The progress, permission, push and validity callbacks are no-ops here, so they reach no
     * observer unless a subclass overrides them.
     */
    override fun onUpdateStarted(index: Int) {}

    override fun onUpdateCompleted(account: AccountData, index: Int) {}

    override fun onUpdatePermissions(permissions: Permissions) {}

    override fun onUpdatePushEnabled(enabled: Boolean) {}

    override fun onUpdateTokenValidUntil(validUntil: Long) {}

    /**
     * The select argument is ignored here. It re-announces the current selection's organization
     * and profile on the main thread and returns false.
     */
    open fun selectPartialAccount(select: Boolean = true): Boolean {
        onMain {
            observers.notify<OrganizationEventsObserver> { it.onAccountOrganizationChanged(selectedAccount?.organization) }
            observers.notify<UserProfileEventsObserver> { it.onAccountUserProfileChanged(selectedAccount?.userProfile) }
        }
        return false
    }

    /**
     * By default this only re-announces the current selection; it adds no account itself.
     */
    protected open fun createPartialAccount() {
        selectPartialAccount(true)
    }

    fun login(organization: Organization, profile: AuthenticatedUserProfile, token: AuthToken, userName: String) {
        Log.remoteIfAllowed(TAG)?.debug("Creating account")
        // The slot index is read before the profile is cleared, so the update lands on that slot.
        // Any failure, including from subclass storage, is logged and rethrown as a UserException
        // carrying errorAccountSetup.
        try {
            // reset the token expiry mechanism
            TokenRefresh.reset()
            // save the details to retain them
            val partialAccountIndex = selectedAccountIndex()
            // clear the partial account properties
            clearAccountUserProfile(selectedAccount)
            // set the required details on the info
            // update the account and persist
            updateAccount(partialAccountIndex)
                .organization(organization)
                .userProfile(profile)
                .token(token)
                .pushEnabled(true)
                .apply()
            // This re-announces the slot just written.
            selectPartialAccount(false)
            // no need for further steps if there's the same account
            val userProfileMatch = selectedAccount?.userProfile?.id == profile.id
            // If the selection no longer points at the new user, it is switched with preventLogin
            // set so login is not entered again. For example, selected profile 5 in org 2 and a
            // login for profile 7 in org 2 gives a mismatch, so selectAccount(profile 7, org 2,
            // true) runs.
            val organizationMatch = selectedAccount?.organization?.id == organization.id
            if (!userProfileMatch || !organizationMatch) {
                // select new account
                selectAccount(profile, organization, true)
            }
            // make sure that the selected account is saved
            if (!isSelectedAccountSaved()) {
                saveAccountSelection(profile.id, organization.id)
            }
            // notify observers
            onMain {
                // The login event is only posted after every storage step above has succeeded.
                observers.notify<LoginEventsObserver> { it.onAccountLogin(LoginReason.USER_ACTION) }
            }
        } catch (e: Throwable) {
            Log.remote(TAG).warn("Failed creating account for $userName") { e }
            // wrap and rethrow exception
            throw MotimateExceptions.UserException(R.string.errorAccountSetup, e)
        }
    }

    /**
     * A null selection makes this a silent no-op, since the account-taking overload returns before
     * notifying.
     */
    fun logout(reason: LogoutReason) = logout(selectedAccount, reason)

    /**
     * A null id never matches, so it resolves to no account and nothing happens.
     */
    fun logout(userProfileId: Long?, reason: LogoutReason) {
        val account = accounts.find {
            it.userProfile?.id == userProfileId && userProfileId != null
        }
        logout(account, reason)
    }

    fun logout(account: AccountData?, reason: LogoutReason) {
        Log.remoteIfAllowed(TAG)?.debug("Logging out with reason: $reason")
        // Unknown accounts return here, before any observer is told.
        if (account == null) return
        // what to do on a logout has multiple possibilities
        when (reason) {
            // The logout URL is kept for consumeLogoutUrl before the account is deleted. The first
            // remaining logged-in account is then selected without preventLogin, so its stored
            // token goes back through login. If none is left, null ids are saved as the selection.
            LogoutReason.USER_ACTION -> {
                // this is set from the account being logged out
                externalLogoutUrl = account.organization?.authMechanism?.logoutUrl
                deleteAccount(account)
                // look for another account to select
                val anotherAccount = findFirstLoggedInAccount()
                selectAccount(anotherAccount?.userProfile, anotherAccount?.organization)
            }
            // This acts on the selected account, whichever account was passed in.
            LogoutReason.TOKEN_REFRESH -> {
                clearSelectedAccountAuth()
            }
            // Only the given account's auth is cleared; the selection is left alone.
            LogoutReason.TOKEN_REFRESH_OTHER_ACCOUNT -> {
                clearAccountAuth(account)
            }
            LogoutReason.PASSWORD_CHANGE -> {
                clearSelectedAccountAuth()
            }
        }
        // hasLoggedInAccount is evaluated when the main-thread block runs, after the branch above
        // has changed storage.
        onMain {
            observers.notify<LoginEventsObserver> { it.onAccountLogout(reason, account, !hasLoggedInAccount) }
        }
    }

    /**
     * The updater targets whatever index selectedAccountIndex returns after createPartialAccount
     * has run.
     */
    fun createAccount(): AccountUpdater {
        Log.remoteIfAllowed(TAG)?.debug("Creating account")
        createPartialAccount()
        return updateAccount()
    }

    /**
     * A null index falls back to the selected slot. An index outside accounts throws
     * IndexOutOfBoundsException from the list lookup.
     */
    fun updateAccount(index: Int? = null): AccountUpdater {
        Log.remoteIfAllowed(TAG)?.debug("Updating account at $index")
        return (index ?: selectedAccountIndex()).let { idx ->
            AccountUpdater(this, idx, accounts[idx])
        }
    }

    /**
     * If accountIndex returns null for an account it does not hold, the update falls back to the
     * selected account's slot.
     */
    fun updateAccount(account: AccountData) = updateAccount(accountIndex(account))

    /**
     * An unknown profile id does nothing, and no event is sent.
     */
    fun selectAccount(userProfileId: Long, preventLogin: Boolean = false) {
        // select the account
        accounts.find { it.userProfile?.id == userProfileId }?.let { account ->
            selectAccount(account.userProfile, account.organization, preventLogin)
        }
    }

    /**
     * The first account whose organization identifierName matches wins.
     */
    fun selectAccount(organizationIdentifierName: String, preventLogin: Boolean = false) {
        accounts.find {
            it.organization?.identifierName == organizationIdentifierName
        }?.let { account ->
            selectAccount(account.userProfile, account.organization, preventLogin)
        }
    }

    fun selectAccount(userProfile: AuthenticatedUserProfile? = null, organization: Organization? = null, preventLogin: Boolean = false) {
        // save the selection
        saveAccountSelection(userProfile?.id, organization?.id)
        // The selection is saved before either branch. Without preventLogin, the newly selected
        // account's stored credentials are fed back through login only when organization, profile
        // and auth token are all non-null; otherwise nothing further is emitted.
        if (preventLogin) {
            // no login - just notify as selected
            onMain {
                observers.notify<OrganizationEventsObserver> { it.onAccountOrganizationChanged(organization) }
                observers.notify<UserProfileEventsObserver> { it.onAccountUserProfileChanged(userProfile) }
            }
        }
        else {
            // proceed to login with the selected account if possible
            safeLet(
                selectedAccount?.organization,
                selectedAccount?.userProfile,
                selectedAccount?.authToken,
            ) { glOrganization, glAccountUserProfile, authToken ->
                // compute the remaining token validity
                val currentTimestamp = System.currentTimeMillis() / 1000
                // With no stored expiry, now is used, so validity becomes 0. Otherwise, expiry
                // 1000 s and now 400 s gives 600 s, and a past expiry gives a negative value.
                val authTokenValidUntil = selectedAccount?.tokenValidUntil ?: currentTimestamp
                // the token valid for should properly represent the time from now
                val validForSeconds = authTokenValidUntil - currentTimestamp
                // the refresh token
                val refreshToken = selectedAccount?.refreshToken
                // the next step is to login
                login(
                    glOrganization,
                    glAccountUserProfile,
                    AuthToken("", authToken, refreshToken, null, validForSeconds, null),
                    glAccountUserProfile.name
                )
                // The selection is announced again after login has possibly switched it.
                onMain {
                    observers.notify<OrganizationEventsObserver> { it.onAccountOrganizationChanged(selectedAccount?.organization) }
                    observers.notify<UserProfileEventsObserver> { it.onAccountUserProfileChanged(selectedAccount?.userProfile) }
                }
            }
        }
    }

    /**
     * This matches on identifierName, the same key used by selectAccount(String).
     */
    fun findPartialAccount(organizationIdentifier: String) =
        accounts.find { it.organization?.identifierName == organizationIdentifier }

    /**
     * This takes the first logged-in account in list order.
     */
    fun findFirstLoggedInAccount() = accounts.find { it.isLoggedIn }

    abstract val accounts: List<AccountData>

    abstract val selectedAccount: AccountData?

    protected abstract fun selectedAccountIndex(): Int

    /**
     * Null means the account is not held; updateAccount(AccountData) relies on that fallback.
     */
    protected abstract fun accountIndex(account: AccountData): Int?

    protected abstract fun saveAccountSelection(userProfileId: Long?, organizationId: Long?)

    /**
     * login saves the selection only when this returns false.
     */
    protected abstract fun isSelectedAccountSaved(): Boolean

    protected abstract fun deleteSelectedAccount()

    /**
     * login calls this on the selected account before writing new details into its slot.
     */
    protected abstract fun clearAccountUserProfile(account: AccountData?)

    protected abstract fun deleteAccount(account: AccountData)

    protected abstract fun clearAccountAuth(account: AccountData)

    protected abstract fun clearSelectedAccountAuth()

    /**
     * This returns true whenever a URL is pending, even if the handler declines it. The URL stays
     * pending until some handler returns true, so a declined URL is offered again on the next
     * call.
     */
    fun consumeLogoutUrl(handler: (String) -> Boolean): Boolean {
        externalLogoutUrl?.let { url ->
            // give a chance for the logout to be consumed
            if (handler(url)) {
                // consume the logout
                externalLogoutUrl = null
            }
            return true
        }
        return false
    }

    /**
     * Organizations are compared through isSameOrganization rather than by id.
     */
    fun isOrganizationLoggedIn(organization: Organization) =
        accounts.any { it.isLoggedIn && it.organization?.isSameOrganization(organization) == true }

    /**
     * This is the same match as isOrganizationLoggedIn, but for accounts whose session has
     * expired.
     */
    fun isAccountSessionExpired(organization: Organization) =
        accounts.any { it.isSessionExpired && it.organization?.isSameOrganization(organization) == true }

    /**
     * Observers are held weakly, so a registered observer that is no longer referenced elsewhere
     * stops receiving events.
     */
    fun registerObserver(observer: Observer) {
        observers.register(observer)
    }

    fun unregisterObserver(observer: Observer) {
        observers.unregister(observer)
    }

    // events
    interface LoginEventsObserver: Observer {
        // the called events
        fun onAccountLogin(reason: LoginReason)
        /**
         * allAccountsLoggedOut is true when no account is still logged in after the logout.
         */
        fun onAccountLogout(reason: LogoutReason, account: AccountData?, allAccountsLoggedOut: Boolean)
    }

    interface OrganizationEventsObserver: Observer {
        // the called events
        fun onAccountOrganizationChanged(organization: Organization?)
    }

    interface UserProfileEventsObserver: Observer {
        // the called events
        fun onAccountUserProfileChanged(profile: AuthenticatedUserProfile?)
    }

    interface TokenEventsObserver: Observer {
        // the called events
        fun onAccountAuthTokenChanged(token: String)
        fun onAccountRefreshTokenChanged(token: String)
    }

    interface FeatureFlagsEventsObserver: Observer {
        // the called events
        fun onAccountServerFeaturesChanged(serverFeatures: ServerFeatures?)
    }

    interface FeatureItemsEventsObserver: Observer {
        // the called events
        fun onAccountFeatureItemsChanged(featureItems: List<FeatureItem>)
    }

    interface SettingsEventsObserver: Observer {
        // the called events
        fun onAccountSettingsChanged(settings: Settings?)
    }

    enum class LoginReason {
        USER_ACTION,
    }

    /**
     * TOKEN_REFRESH and PASSWORD_CHANGE take the same path in logout.
     */
    enum class LogoutReason {
        USER_ACTION,
        TOKEN_REFRESH,
        TOKEN_REFRESH_OTHER_ACCOUNT,
        PASSWORD_CHANGE,
    }

    // the observer is a simple interface type
    interface Observer

    companion object {
        private const val TAG = "AccountService"
    }

    /**
     * Fields stay null until one of the setters fills them.
     */
    class AutoLoginData(
        var organizationIdentifier: String? = null,
        var isInternalAuth: Boolean? = null,
        var passwordResetToken: String? = null,
    ) {
        /**
         * isInternalAuth is true only when an auth mechanism exists and is not web based. A null
         * organization, or one without a mechanism, gives false, and passwordResetToken is left
         * untouched.
         */
        fun set(organization: Organization?) {
            this.organizationIdentifier = organization?.identifierName
            this.isInternalAuth = if (organization != null) {
                organization.authMechanism?.isAuthenticationWebBased == false
            }
            else false // just assume it's false
        }

        /**
         * This leaves isInternalAuth as it was.
         */
        fun set(organizationIdentifier: String?, passwordResetToken: String?) {
            this.organizationIdentifier = organizationIdentifier
            this.passwordResetToken = passwordResetToken
        }

        /**
         * This clears the organization fields but keeps any password reset token.
         */
        fun resetOrganization() {
            organizationIdentifier = null
            isInternalAuth = null
        }

        fun resetToken() {
            passwordResetToken = null
        }
    }

}
