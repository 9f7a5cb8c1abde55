package com.dalmetix.motimate.utils.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.components.dependencies.MainNavigationConsumer
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.components.push.pushData
import com.dalmetix.motimate.components.push.data.LoudPush
import com.dalmetix.motimate.extensions.cleanUrn
import com.dalmetix.motimate.extensions.currentFragment
import com.dalmetix.motimate.extensions.mainNavGraphHandler
import com.dalmetix.motimate.ui.activities.main.helpers.MainNavGraphHandler
import com.dalmetix.motimate.ui.dispatch.LoginDispatcher
import com.dalmetix.motimate.ui.dispatch.base.Dispatcher
import com.dalmetix.motimate.ui.dispatch.login.OrganizationDispatcher
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.onMainAfterLoad

/**
 * Must be constructed before any deep link arrives, because it receives its account service and
 * navigation through injection in init.
 */
class DeepLinkHandler(
    private val activity: FragmentActivity,
    private val retrofitProvider: RetrofitProvider
) : AccountServiceConsumer, MainNavigationConsumer, MainNavigation.ObjectsObserver {

    init {
        // Injection calls the consume methods below, which store the account service and register
        // this handler as a navigation observer.
        DependencyInjector.inject(this)
    }

    private val navigationHandler: MainNavGraphHandler?
        get() = activity.mainNavGraphHandler()

    private var accountService: AccountService? = null
    override fun consumeAccountService(service: AccountService) {
        accountService = service
    }

    override fun consumeMainNavigation(navigation: MainNavigation) {
        navigation.registerObserver(this)
    }

    /**
     * Runs whenever the main nav controller changes. Anything postponed while the controller was
     * not ready is retried here: the queued deep link first, then the queued account-switch
     * dispatcher.
     */
    override fun onMainNavigationControllerChanged(controller: NavController) {
        /* If a deep link data is queued, handle it once the new controller shows its first screen */
        onMainAfterLoad {
            handleQueuedDeepLink()
            handleQueuedDispatcher()
        }
    }

    private var queuedDeepLink: DeepLinkData? = null
    private var queuedDispatcher: Dispatcher? = null

    /**
     * Same as the intent path, but with no push extras and forced login allowed.
     */
    fun handle(urn: String) = handleWithLogin(DeepLinkData.from(urn), false)
    fun handle(intent: Intent?, preventLogin: Boolean): Boolean {
        val data = DeepLinkData.from(intent)

        // if there is a push payload, we know that this is opening from a push notification
        if (intent?.hasExtra("push_payload") == true)
            Analytics.pushNotificationClicked(data)

        return handleWithLogin(data, preventLogin)
    }

    /**
     * Handle queued deep link data.
     *
     * @return true if deep link data was handled, false otherwise
     */
    fun handleQueuedDeepLink(): Boolean =
        queuedDeepLink?.let {
            Log.remoteIfAllowed("Deep link")?.info { deepLink("queued handling", it) }
            handleDeepLink(it)
        } ?: false

    /**
     * Returns true only when the link was dispatched at once or an account-switch dispatcher ran.
     * A NEEDED switch queues the link, handled on the next controller change; only a reset
     * password link is also tried at once (it is dispatched when the controller is ready).
     */
    private fun handleWithLogin(deepLinkData: DeepLinkData, preventForcedLogin: Boolean): Boolean {
        Log.remoteIfAllowed("Deep link")?.info { deepLink("handling", deepLinkData) }

        // Data without a recognized deep link is only logged and never queued.
        deepLinkData.deepLink?.let {
            when (switchAccount(deepLinkData, preventForcedLogin)) {
                SwitchAccountType.NOT_NEEDED -> return handleDeepLink(deepLinkData)
                SwitchAccountType.NEEDED -> {
                    queuedDeepLink = deepLinkData
                    // Selecting the reset link's partial account changes no nav controller.
                    if (deepLinkData.isResetPasswordDeepLink) return handleQueuedDeepLink()
                }
                SwitchAccountType.PARTIAL_ACCOUNT_FETCH -> {
                    if (navigationHandler?.isNavControllerReady == true) {
                        Log.remoteIfAllowed("Deep link")?.debug { deepLink("postponed: switching account", deepLinkData) }

                        accountSwitchDispatcher().dispatch()
                        return true
                    } else {
                        Log.remoteIfAllowed("Deep link")?.debug { deepLink("postponed: nav controller not ready for account switch", deepLinkData) }

                        // Only the most recent postponed dispatcher is kept, and it runs at most
                        // once.
                        queuedDispatcher = accountSwitchDispatcher()
                    }
                }
            }
        } ?: Log.remote("Deep link").warn { deepLink("ignored: not recognized", deepLinkData) }

        return false
    }

    /**
     * Falls back to the login dispatcher when no fragment is showing.
     */
    private fun accountSwitchDispatcher(): Dispatcher = activity.currentFragment()
        ?.let { OrganizationDispatcher(it) }
        ?: LoginDispatcher()

    private fun handleDeepLink(deepLinkData: DeepLinkData): Boolean {
        if (navigationHandler?.isNavControllerReady != true) {
            Log.remoteIfAllowed("Deep link")?.debug { deepLink("postponed: nav controller not ready", deepLinkData) }

            // The link stays queued until a later dispatch returns true. The early returns below
            // leave the queue unchanged, so a failed attempt is retried on the next controller
            // change.
            queuedDeepLink = deepLinkData
        } else {
            val deepLink = deepLinkData.deepLink
            if (deepLink == null) {
                Log.remote("Deep link").warn { deepLink("ignored: data is missing", deepLinkData) }
                return false
            }

            val fragment = activity.currentFragment()
            if (fragment == null) {
                Log.remote("Deep link").warn { deepLink("ignored: fragment is not available", deepLinkData) }
                return false
            }

            if (deepLink.isLoginRequired &&
                accountService?.isSelectedAccountLoggedIn == false) {
                Log.remote("Deep link").warn { deepLink("ignored: account is required but user is logged out", deepLinkData) }
                return false
            }

            Log.remote("Deep link").info { deepLink("handled", deepLinkData); stackTrace() }

            return deepLink.dispatch(fragment).also { handled ->
                if (handled) this.queuedDeepLink = null
            }
        }

        return false
    }

    /**
     * Cleared after dispatching, so a queued dispatcher never runs twice.
     */
    private fun handleQueuedDispatcher() {
        queuedDispatcher?.dispatch()
        queuedDispatcher = null
    }

    /**
     * Change account only if the given deep link is related to a different organization.
     *
     * Deep links always contain a URN, which is a path-like structure composed of:
     * 1. `organization.environment` // Organization identifier and environment
     * 2. Resource identifiers (0 or more), joined by a '/'
     *
     * Note that deep links have different behaviors depending on whether
     * the user is already logged in.
     *
     * ---
     *
     * Cases opening a link when the user is already logged in:
     *
     * #### CASE #1: Deep Link contains the same organization identifier as the currently logged in account.
     *
     * The account will be used to navigate to the link.
     *
     * --
     *
     * #### CASE #2: Deep Link contains an organization identifier of another account already stored in device.
     *
     * The new account is selected and the deep link is opened.
     *
     * --
     *
     * #### CASE #3: Deep Link contains an organization identifier that is not stored in this device.
     *
     * The current account is used to follow the deep link.
     *
     * ---
     *
     */
    private enum class SwitchAccountType { NOT_NEEDED, NEEDED, PARTIAL_ACCOUNT_FETCH }
    private fun switchAccount(deepLinkData: DeepLinkData, preventForcedLogin: Boolean = false): SwitchAccountType {
        Log.remoteIfAllowed("Deep link")?.debug { deepLink("handling: determining if account switch is required", deepLinkData) }

        // Without an account service, no switch is attempted and the link is followed as is.
        accountService ?: run {
            Log.remoteIfAllowed("Deep link")?.debug { deepLink("handling: account service missing, assuming account switch NOT needed", deepLinkData) }
            return SwitchAccountType.NOT_NEEDED
        }

        // Special case #1: Reset password ignores standard action switching.
        if (deepLinkData.isResetPasswordDeepLink) {
            Log.remoteIfAllowed("Deep link")?.debug { deepLink("handling: handling as reset password deep link", deepLinkData) }

            val accountIdentifier =
                deepLinkData.organizationIdentifier
                ?: run {
                    Log.remoteIfAllowed("Deep link")?.verbose { deepLink("handling: organization identifier missing, assuming account switch NOT needed", deepLinkData) }
                    return SwitchAccountType.NOT_NEEDED
                }

            // if there's already a partial account, select it and switch organization
            accountService?.findPartialAccount(accountIdentifier)?.let {
                Log.remoteIfAllowed("Deep link")?.verbose { deepLink("handling: partial account found, selecting and switching", deepLinkData) }

                accountService?.selectPartialAccount()
                return SwitchAccountType.NEEDED
            }

            val uri =
                deepLinkData.uri
                ?: run {
                    Log.remoteIfAllowed("Deep link")?.verbose { deepLink("handling: uri missing, assuming account switch NOT needed", deepLinkData) }
                    return SwitchAccountType.NOT_NEEDED
                }

            Log.remoteIfAllowed("Deep link")?.verbose { deepLink("handling: partial account not found, we need to fetch it first", deepLinkData) }

            // The token is stored under the organization identifier so the partial account can be
            // fetched and logged in. The caller then dispatches the account switch instead of the
            // link.
            val authString = NewPasswordDeepLink.token(uri)
            accountService?.autoLoginData?.set(accountIdentifier, authString)
            return SwitchAccountType.PARTIAL_ACCOUNT_FETCH
        }

        // CASE #0: Deep link relates to a specific recipient
        val recipientId = deepLinkData.recipientId
        // A recipient ID takes precedence over the organization identifier. A switch happens only
        // for a known account that is not the selected one.
        if (recipientId != null && (
                !isCurrentAccountById(recipientId) &&
                        isKnownAccountById(recipientId)
                )
        ) {
            Log.remoteIfAllowed("Deep link")?.debug { deepLink("handling: recipient ID requires switching to another account", deepLinkData) }

            // CASE #2: Change account to the one of the deep link recipient,
            // Give the option to show the login screen if needed, to inform the user that they need to log in again
            retrofitProvider.clear()
            accountService?.selectAccount(recipientId, preventForcedLogin)
            return SwitchAccountType.NEEDED
        }

        // CASE #1 & #3: Deep link relates to a different environment
        val accountIdentifier = deepLinkData.organizationIdentifier
        if (accountIdentifier != null && (
                !isCurrentAccountByIdentifier(accountIdentifier) &&
                        isKnownAccountByIdentifier(accountIdentifier)
                )
        ) {
            Log.remoteIfAllowed("Deep link")?.debug { deepLink("handling: organization identifier requires switching to another account", deepLinkData) }

            // CASE #2: Change account to the one of the deep link environment,
            // Give the option to show the login screen if needed, to inform the user that they need to log in again
            retrofitProvider.clear()
            accountService?.selectAccount(accountIdentifier, preventForcedLogin)
            return SwitchAccountType.NEEDED
        }

        Log.remoteIfAllowed("Deep link")?.debug { deepLink("handling: attempting to follow deep link with current account", deepLinkData) }

        // CASE #3: Deep link relates to an environment that is not associated to this device.
        // Current account is used to follow the deep link.
        return SwitchAccountType.NOT_NEEDED
    }

    /**
     * False when no account is selected or its profile is missing.
     */
    private fun isCurrentAccountById(userId: Long) =
        accountService?.selectedAccount?.userProfile?.id == userId

    /**
     * False when there is no account service or no stored accounts.
     */
    private fun isKnownAccountById(userId: Long) =
        accountService?.accounts?.any { it.userProfile?.id == userId } ?: false

    private fun isCurrentAccountByIdentifier(accountIdentifier: String) =
        accountService?.selectedAccount?.organization?.identifierName == accountIdentifier

    private fun isKnownAccountByIdentifier(accountIdentifier: String) =
        accountService?.accounts?.any { it.organization?.identifierName == accountIdentifier } ?: false

    private fun Log.RemoteMessageBuilder.deepLink(message: String, deepLinkData: DeepLinkData) {
        message("$message ${deepLinkData.loggableUrl}")

        key("deep_link_data") {
            key("url", deepLinkData.loggableUrl)
            key("type", deepLinkData.deepLink?.javaClass?.simpleName ?: "(unknown)")
            key("has_deep_link", deepLinkData.deepLink != null)
            // The recipient ID is attached only when sensitive data may be logged.
            if (Log.canLogSensitiveData())
                key("recipient_id", deepLinkData.recipientId?.toString() ?: "(unknown)")
        }

        pushData(deepLinkData.extras)
    }

    data class DeepLinkData(
        val recipientId: Long? = null,
        val organizationIdentifier: String? = null,
        val payloadString: String? = null,
        val uri: Uri? = null,
        val extras: Bundle? = null,
        val type: LoudPush.Type? = null,
        val deepLink: DeepLink?
    ) {
        /**
         * Computed once at construction. It prefers the parsed link's loggable form over the raw
         * URI.
         */
        val loggableUrl: String =
            deepLink?.getLoggableUri() ?: uri?.toString() ?: "(unknown)"

        val isResetPasswordDeepLink: Boolean
            get() = uri?.let(NewPasswordDeepLink.Companion::isRecognized) ?: false

        companion object {
            fun from(intent: Intent?) = DeepLinkData(
                recipientId(intent),
                organizationIdentifierName(intent),
                payloadString(intent),
                intent?.data,
                intent?.extras,
                type(intent),
                deepLink(intent),
            )

            fun from(urn: String) = DeepLinkData(
                null,
                DeepLinkHandler.organizationIdentifierName(urn),
                null,
                try { Uri.parse(urn) } catch (_: Throwable) { null },
                null,
                null,
                deepLink(urn = urn),
            )

            /**
             * Prefers the "urn" extra over the intent data. deepLink() uses the opposite order, so
             * the organization and the link can come from different sources.
             */
            private fun urn(intent: Intent?) =
                intent?.extras?.getString("urn")
                    ?: intent?.data?.toString()

            private fun type(intent: Intent?) =
                LoudPush.Type.from(intent?.extras?.getString("push_type"))

            /**
             * A missing or non-numeric recipient extra gives null.
             */
            private fun recipientId(intent: Intent?) =
                intent?.extras?.getString("recipient_id")?.toLongOrNull()

            private fun payloadString(intent: Intent?): String? =
                intent?.extras?.getString("push_payload")

            private fun organizationIdentifierName(intent: Intent?): String? =
                DeepLinkHandler.organizationIdentifierName(urn(intent))

            @Suppress("SameParameterValue")
            private fun deepLink(
                intent: Intent? = null,
                bundle: Bundle? = null,
                urn: String? = null
            ): DeepLink? {
                // Intent data wins over any URN, and an explicit bundle or urn argument overrides
                // the intent's extras.
                val uri = intent?.data
                val extras = bundle ?: intent?.extras
                val urnString = urn ?: extras?.getString("urn")

                return when {
                    uri != null -> DeepLink.fromDeepLinkUri(uri)
                    urnString != null -> DeepLink.fromDeepLinkUrn(urnString)
                    else -> null
                }
            }
        }
    }

    companion object {
        /**
         * Strings with neither '.' nor '/' give null. The first path segment is split on '.'. With
         * 1 part or more than 3 parts, the first part is returned. With 2 or 3 parts, the second
         * path segment is returned, or null if there is none. For example, "foo/bar" gives "foo",
         * "a.b.c.d/x" gives "a", "foo.prod/bar" gives "bar" and "foo.prod" gives null.
         */
        fun organizationIdentifierName(urn: String?): String? =
            urn?.cleanUrn()?.let { string ->
                if (!string.contains('.') && !string.contains('/'))
                    return null

                val pieces = string.split("/")
                pieces.firstOrNull()?.split(".")?.let { splitURN ->
                    pieces.drop(1).firstOrNull().let {
                        if (splitURN.size > 3 || splitURN.size == 1) splitURN.firstOrNull()
                        else it
                    }
                }
            }
    }
}
