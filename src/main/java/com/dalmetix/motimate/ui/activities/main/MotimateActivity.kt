/*
 * Hosts the app's main screen. It inflates the drawer, side menu, toolbar, bottom bar and a
 * Compose shopping-cart badge, then builds handler objects that move between section navigation
 * graphs. Services arrive through the consume methods and are kept in lateinit fields, and
 * onCreate expects them to be set already. onCreate creates the view models and picks the first
 * graph from a share intent, a deep link, an add-account intent or the login state. After that the
 * activity mostly reacts as an observer: login, logout and organization events, section and bar
 * events from MainNavigation, and update results from the view model each adjust navigation,
 * branding and push tokens.
 */
package com.dalmetix.motimate.ui.activities.main

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.AppInfoConsumer
import com.dalmetix.motimate.components.dependencies.AssignmentsShoppingCart
import com.dalmetix.motimate.components.dependencies.AssignmentsShoppingCartConsumer
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.components.dependencies.MainNavigationConsumer
import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.components.dependencies.MobileFeaturesConsumer
import com.dalmetix.motimate.components.dependencies.NotificationCenter
import com.dalmetix.motimate.components.dependencies.NotificationCenterConsumer
import com.dalmetix.motimate.components.dependencies.RetrofitConsumer
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.components.dependencies.UserPreferences
import com.dalmetix.motimate.components.dependencies.UserPreferencesConsumer
import com.dalmetix.motimate.components.dependencies.helpers.AccountData
import com.dalmetix.motimate.components.push.PushMessagingService
import com.dalmetix.motimate.components.services.AuthenticatorService
import com.dalmetix.motimate.databinding.ActivityMotimateBinding
import com.dalmetix.motimate.extensions.isLaunchedFromHistory
import com.dalmetix.motimate.extensions.isRootFragment
import com.dalmetix.motimate.extensions.removeWebViewStoredData
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.model.app.ClientInfo
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.utils.Message
import com.dalmetix.motimate.ui.activities.base.BaseActivity
import com.dalmetix.motimate.ui.activities.main.helpers.MainActionBarHandler
import com.dalmetix.motimate.ui.activities.main.helpers.MainBottomBarHandler
import com.dalmetix.motimate.ui.activities.main.helpers.MainNavGraphHandler
import com.dalmetix.motimate.ui.activities.main.views.AppToolbar
import com.dalmetix.motimate.ui.dispatch.generic.WebBrowserDispatcher
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.LanguageUtils
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.utils.containers.SynchronizedDelayedAction
import com.dalmetix.motimate.utils.deeplink.DeepLinkHandler
import com.dalmetix.motimate.utils.onMainAfter
import com.dalmetix.motimate.utils.share.ShareSheetHandler
import com.dalmetix.motimate.view.application.BottomNavigationView
import com.dalmetix.motimate.view.application.OfflineIndicatorView
import com.dalmetix.motimate.view.compose.ShoppingCart
import com.dalmetix.motimate.view.control.sidemenuview.SideMenuView
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory
import kotlinx.coroutines.launch

/**
 * Implements one consumer or observer interface per service it uses. It registers with
 * MainNavigation and AccountService when they are consumed and with NotificationCenter in
 * onCreate, and unregisters from them in onDestroy or when a required update is reported.
 */
class MotimateActivity :
    BaseActivity<ActivityMotimateBinding>(),
    AppInfoConsumer,
    MainNavigationConsumer,
    UserPreferencesConsumer,
    AccountServiceConsumer,
    NotificationCenterConsumer,
    RetrofitConsumer,
    MobileFeaturesConsumer,
    MainNavigation.BottomBarObserver,
    MainNavigation.NavigationObserver,
    MainNavigation.ActionBarObserver,
    AccountService.LoginEventsObserver,
    AccountService.OrganizationEventsObserver,
    MainNavGraphHandler.Listener,
    ShareSheetHandler.Callback,
    NotificationCenter.StatusObserver,
    AssignmentsShoppingCartConsumer {

    /**
     * Assigned in onCreate. The shopping-cart composable also reads its organizationColors, so it
     * is updated whenever the organization changes.
     */
    private lateinit var viewModel: MotimateViewModel
    /**
     * Only receives loading statuses forwarded from viewModel. onAccountLogin also posts NONE to
     * it directly.
     */
    private lateinit var sharedViewModel: MotimateSharedViewModel

    /**
     * Cleared on every account switch, login and logout, so requests made after a switch never
     * reuse a factory built for the previous account.
     */
    internal lateinit var retrofitProvider: RetrofitProvider
    private lateinit var userPreferences: UserPreferences
    private lateinit var appInfo: AppInfo
    private lateinit var mainNavigation: MainNavigation
    private lateinit var notificationCenter: NotificationCenter
    internal lateinit var accountService: AccountService
    private lateinit var mobileFeatures: MobileFeatures
    private lateinit var assignmentsShoppingCart: AssignmentsShoppingCart

    /**
     * Kept so that presentRequiredUpdateAlert can tell whether its dialog is already on screen and
     * avoid opening a second one.
     */
    private var requiredUpdateAlert: AlertDialog? = null
    /**
     * The three observer instances are stored so that unsubscribeFromAllEvents can remove exactly
     * these from the view model's LiveData.
     */
    private var noUpdateObserver: Observer<Void?>? = null
    private var requiredUpdateObserver: Observer<ClientInfo>? = null
    private var recommendedUpdateObserver: Observer<ClientInfo>? = null
    /**
     * Starts with the value true. When its action runs, it receives the stored flag as
     * isLogoutRequested together with a setter for that flag. onAccountLogin stores false before
     * requesting the action, and navigateToLoggedOutGraph stores true.
     */
    private val loginLogoutBehavior = SynchronizedDelayedAction<Boolean>(true) { isLogoutRequested, dataChanger ->
        performPostLoginLogoutTasks(isLogoutRequested, dataChanger)
    }

    internal lateinit var drawerLayout: DrawerLayout
    private lateinit var sideMenu: SideMenuView
    internal lateinit var navigationHandler: MainNavGraphHandler
    private lateinit var rootLayout: MotionLayout
    private lateinit var offlineIndicatorView: OfflineIndicatorView
    private lateinit var bottomNavigationView: BottomNavigationView
    private lateinit var auxiliaryView: ComposeView // Shopping cart
    private lateinit var appToolbar: AppToolbar
    private lateinit var bottomBarHandler: MainBottomBarHandler
    private lateinit var actionBarHandler: MainActionBarHandler
    private lateinit var deepLinkHandler: DeepLinkHandler
    private lateinit var shareSheetHandler: ShareSheetHandler

    /**
     * Set to false only while onMainNavGraphHandlerUpdateBottomBarSelection changes the bar's
     * selection in code, so the bar's item listener does not start a navigation.
     */
    private var isMainNavigationEnabled = true
    /**
     * One-shot flag. When it is false, the next onMainNavigationSectionChanged does not navigate
     * and sets the flag back to true. It is cleared before any navigation that the activity
     * already performs itself.
     */
    private var isMainNavigationHandlingEnabled = true
    /**
     * Stays null when the activity is recreated from saved state, so deep links and add-account
     * extras are acted on only at a fresh start.
     */
    private var launchIntent: Intent? = null

    /**
     * The side-menu listeners and bottom-bar listeners set up here refer to navigationHandler,
     * which onCreate creates later. They only work once the user interacts after onCreate has
     * finished.
     */
    override fun onBind(inflater: LayoutInflater): ActivityMotimateBinding = ActivityMotimateBinding
        .inflate(inflater).apply {
            // The qualifier is needed because the binding has properties with the same names.
            // Inside apply, a plain drawerLayout would refer to the binding's view rather than the
            // activity field.
            this@MotimateActivity.drawerLayout = setupAsDrawerLayout(drawerLayout)
            this@MotimateActivity.sideMenu = setupAsSideMenu(sideMenu)

            // No qualifier is needed here, because the binding calls these views rootView and
            // offlineView.
            rootLayout = rootView
            offlineIndicatorView = offlineView
            bottomNavigationView = setupAsMainBottomNavigationView(navigationView)
            this@MotimateActivity.auxiliaryView = setupAsAuxiliaryView(auxiliaryView)

            appToolbar = setupAsAppToolbar(toolbar)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fragment state is intentionally not restored by the framework.
        super.onCreate(null)

        // Only handle the launch intent on a fresh start.
        val startupIntent = if (savedInstanceState == null) intent else null
        launchIntent = startupIntent

        // While the required-update dialog is on screen, setup stops here. None of the handlers,
        // view models or observers below are created in that case.
        if (requiredUpdateAlert?.isShowing == true) {
            return
        }

        // These constructors read lateinit services. The consume methods must have delivered them
        // before this point, or an UninitializedPropertyAccessException is thrown.
        bottomBarHandler = MainBottomBarHandler(
            accountService = accountService,
            notificationCenter = notificationCenter,
            rootLayout = rootLayout,
            bottomNavigationView = bottomNavigationView,
            mobileFeatures = mobileFeatures
        )
        navigationHandler = MainNavGraphHandler(
            mobileFeatures = mobileFeatures,
            mainNavigation = mainNavigation,
            drawerLayout = drawerLayout,
            listener = this,
            activityProvider = { this },
        )
        actionBarHandler = MainActionBarHandler(
            mainNavigation = mainNavigation,
            activityProvider = { this },
        )
        deepLinkHandler = DeepLinkHandler(this, retrofitProvider)
        shareSheetHandler = ShareSheetHandler(this)

        // ViewModelProvider gives back the instance already stored for this activity if one
        // exists. The factory lambda only runs when no instance has been stored yet.
        sharedViewModel = ViewModelProvider(this, BaseViewModelFactory { MotimateSharedViewModel() })
            .get(MotimateSharedViewModel::class.java)

        // All four observers are attached with this activity as the LifecycleOwner before the
        // instance is stored in viewModel. They deliver values only while the activity is at least
        // started.
        ViewModelProvider(this, BaseViewModelFactory { createViewModel() })
            .get(MotimateViewModel::class.java)
            .also {
                observeRequiredUpdate(it)
                observeRecommendedUpdate(it)
                observeNoUpdate(it)
                observeLoadingStatus(it)
            }
            .also { viewModel = it }

        // Branding is applied only when some account exists. updateBranding itself does nothing
        // when the selected account has no organization.
        if (accountService.hasLoggedInAccount) {
            PushMessagingService.updateDeviceTokensForAccounts()
            updateBranding(bottomNavigationView)
            updateBranding(auxiliaryView)
        }

        // When the activity is opened from recents, the original intent is not given to the share
        // handler. Otherwise, a share intent that is handled replaces the usual first navigation.
        if (!isLaunchedFromHistory) {
            val done = shareSheetHandler.handle(startupIntent)

            if (!done) {
                navigateToInitialGraph()
            }
        } else {
            navigateToInitialGraph()
        }

        setSupportActionBar(appToolbar)

        // Registered here rather than in consumeNotificationCenter. This registration is what lets
        // onNetworkStatusChanged toggle the offline indicator.
        notificationCenter.registerObserver(observer = this)
    }

    override fun onResume() {
        super.onResume()

        LanguageUtils.logWithMessage("configuration", this)

        // Runs on every resume, so returning to the app reloads data, but only while the selected
        // account is logged in.
        if (accountService.isSelectedAccountLoggedIn) {
            viewModel.load()
        }
    }

    override fun onDestroy() {
        // Goes through findNavController, which falls back to the base lookup if navigationHandler
        // was never created.
        shareSheetHandler.clear()

        // Release the nav controller if it belongs to this activity.
        if (findNavController() == mainNavigation.currentNavController) {
            mainNavigation.currentNavController = null
        }

        mainNavigation.unregisterObserver(observer = this)
        accountService.unregisterObserver(observer = this)
        notificationCenter.unregisterObserver(observer = this)

        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Checks are made in order: the share sheet first, then the add-account extra, then deep
        // links. Deep links are passed false here, whereas navigateToInitialGraph passes
        // preventLogin = true.
        val done = shareSheetHandler.handle(intent)

        if (!done && !handleAddAccount(intent)) {
            deepLinkHandler.handle(intent, false)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        Log.d(activityName) {
            "Saving instance state"
        }

        super.onSaveInstanceState(outState)

        // Only the current section is saved. Because onCreate passes null to super, fragment state
        // is not restored, so this section is what brings the user back to the right graph.
        mainNavigation.currentSection.saveTo(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        Log.d(activityName) {
            "Restoring instance state"
        }

        super.onRestoreInstanceState(savedInstanceState)

        // If no section can be read from the bundle, nothing happens here and the graph chosen in
        // onCreate stays.
        MainNavigation.Section.from(savedInstanceState)?.let {
            Log.v(activityName) {
                "Restored section is: $it"
            }

            // Skip the next section change navigation, as the graph is navigated to here.
            isMainNavigationHandlingEnabled = false

            navigationHandler.navigateToGraph(it)
        }
    }

    /**
     * The branches are checked from top to bottom, so the first matching case wins. The drawer
     * check, for example, comes before either root-fragment rule.
     */
    override fun onBackActionRequested() {
        when {
            // An open menu takes precedence over anything else.
            drawerLayout.isDrawerOpen(Gravity.START) -> {
                drawerLayout.closeDrawer(Gravity.START)
            }

            // Leaving the login screen while another account is logged in returns to the
            // application.
            isRootFragment &&
                accountService.hasLoggedInAccount &&
                navigationHandler.isCurrentSection(MainNavigation.Section.Login) -> {
                // Goes back to the previously logged-in account. The retrofit factory is then
                // cleared, so the login screen's networking setup is not reused.
                accountService.selectPartialAccount(false)
                retrofitProvider.clear()
                navigationHandler.navigateToApplicationGraph(true)
            }

            // When backing out on the root fragment of any other section than "Today", navigate
            // back to that screen.
            isRootFragment &&
                accountService.isSelectedAccountLoggedIn &&
                !navigationHandler.isCurrentSection(MainNavigation.Section.Today) -> {
                // Example: backing out at the root of Discover while logged in lands on Today.
                // Backing out at the root of Today falls through to the base behavior.
                navigationHandler.navigateToGraph(MainNavigation.Section.Today)
            }

            else -> {
                super.onBackActionRequested()
            }
        }
    }

    /**
     * Returns the handler's controller. The catch also covers the case where navigationHandler has
     * not been assigned, for example when onDestroy runs after onCreate returned early.
     */
    override fun findNavController(): NavController? {
        // Fall back to the base lookup if the navigation handler cannot provide one.
        return try {
            navigationHandler.navController
        } catch (error: Throwable) {
            super.findNavController()
        }
    }

    private fun createViewModel() = MotimateViewModel(
        retrofitProvider = retrofitProvider,
        accountService = accountService,
        mobileFeatures = mobileFeatures,
        notificationCenter = notificationCenter,
        userPreferences = userPreferences,
        appInfo = appInfo,
    )

    /**
     * Selections lead to navigation only when both apply: programmatic selection is not in
     * progress, and the bar is actually visible.
     */
    private fun setupAsMainBottomNavigationView(navigationView: BottomNavigationView) =
        navigationView.apply {
            setOnItemSelectedListener {
                if (isMainNavigationEnabled) {
                    if (bottomNavigationView.isVisible) {
                        navigationHandler.navigateToGraph(it.id)
                    }
                }
            }
        }

    /**
     * Unselected items use a fixed resource color, and the selected item uses the organization's
     * main color. Nothing changes when no organization is selected.
     */
    private fun updateBranding(navigationView: BottomNavigationView) {
        accountService.selectedAccount?.organization?.let { organization ->
            navigationView.apply {
                itemColor = R.color.bottom_bar_unchecked.toColor(this@MotimateActivity)
                selectedItemColor = organization.colors.mainColor
            }
        }
    }

    /**
     * The cart count is collected as Compose state starting at 0, so the badge recomposes on every
     * change. Whether the view is shown at all is decided separately, by displayAuxiliaryView.
     */
    private fun setupAsAuxiliaryView(composeView: ComposeView) = composeView.apply {
        setContent {
            ShoppingCart(
                count = assignmentsShoppingCart.itemCount.collectAsState(0),
                colors = viewModel.organizationColors,
                onClick = { navigationHandler.navigateToShoppingCart() }
            )
        }
    }

    /**
     * Only the background follows the organization. The cart's own colors come from
     * viewModel.organizationColors.
     */
    private fun updateBranding(composeView: ComposeView) {
        accountService.selectedAccount?.organization?.let { organization ->
            composeView.background = ColorDrawable(organization.colors.mainColor)
        }
    }

    private fun setupAsAppToolbar(toolbar: AppToolbar) = toolbar.apply {
        // Opens the menu when tapping the logo.
        logoClickListener = View.OnClickListener {
            drawerLayout.openDrawer(Gravity.START)
        }
    }

    /**
     * Only closing the drawer is handled: the selected side-menu entry is scrolled into view,
     * ready for the next opening.
     */
    private fun setupAsDrawerLayout(layout: DrawerLayout) = layout.apply {
        addDrawerListener(
            object : DrawerLayout.DrawerListener {
                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

                override fun onDrawerOpened(drawerView: View) {}

                override fun onDrawerClosed(drawerView: View) {
                    sideMenu.scrollSelectedIntoView()
                }

                override fun onDrawerStateChanged(newState: Int) {}
            }
        )
    }

    private fun setupAsSideMenu(sideMenu: SideMenuView) = sideMenu.apply {
        // Selecting an account goes through selectAccount, so selecting the account that is
        // already active does nothing. Adding an account opens the logged-out graph, and logging
        // out is reported to the AccountService as a user action.
        bind {
            activity = this@MotimateActivity
            selectAccountListener { selectAccount(it.userProfile, it.organization) }
            addAccountListener { navigationHandler.navigateToLoggedOutGraph() }
            logoutListener { accountService.logout(it.accountData, AccountService.LogoutReason.USER_ACTION) }
        }
    }

    // XML click handler

    fun navigateBack(@Suppress("UNUSED_PARAMETER") view: View) {
        navigateBack()
    }

    // Exposed Navigation

    fun mainNavGraphHandler(): MainNavGraphHandler? {
        // Returns null until onCreate has created the handler, and keeps returning null if
        // onCreate stopped early because of the required-update dialog.
        if (!this::navigationHandler.isInitialized) {
            return null
        }

        return navigationHandler
    }

    fun provideDeepLinkHandler(): DeepLinkHandler? {
        // Same guard as mainNavGraphHandler: null until onCreate has assigned the handler.
        if (!this::deepLinkHandler.isInitialized) {
            return null
        }

        return deepLinkHandler
    }

    // Other Visible Dependencies

    internal fun selectAccount(
        userProfile: AuthenticatedUserProfile?,
        organization: Organization?
    ): Boolean {
        // Both values are required. A missing profile or organization is reported as no change.
        if (userProfile == null || organization == null) {
            return false
        }

        // Either difference is enough. For example, the same user with a different organization
        // gives organizationChanged true, so the switch goes ahead.
        val userChanged = userProfile != accountService.selectedAccount?.userProfile
        val organizationChanged = organization != accountService.selectedAccount?.organization
        val hasChanged = userChanged || organizationChanged
        if (!hasChanged) {
            return false
        }

        // Cancel any running update process.
        viewModel.cancel()
        // Clear any pre-existing retrofit factory.
        retrofitProvider.clear()
        // The selection itself happens 250 ms later, after any running load is cancelled and the
        // retrofit factory is cleared. The method returns true before the account has actually
        // changed.
        onMainAfter(250L) {
            // Select the account. This will notify any observers.
            accountService.selectAccount(userProfile, organization)

            // If the selected account's session has expired, initiate re-login and navigate to
            // the login screen.
            accountService.selectedAccount?.let {
                // Checked after the switch. An account whose session has expired is sent to the
                // login screen with re-login prepared.
                if (it.isSessionExpired) {
                    initiateReLogin(organization)
                    navigationHandler.navigateToLoggedOutGraph()
                }
            }
        }

        return true
    }

    /**
     * Shows the cart only when all of these hold: the section is DISCOVER or TRAINING, the current
     * destination is not course_fragment, and the cart has at least one item. Example: TRAINING
     * with 2 items on the course screen stays hidden. It is called from the cart collector, on
     * section changes and on destination changes.
     */
    internal fun displayAuxiliaryView() {
        val currentSection = mainNavigation.currentSection
        auxiliaryView.isVisible = currentSection.identifier
            .takeIf { it in listOf(
                MainNavigation.Identifier.DISCOVER,
                MainNavigation.Identifier.TRAINING
            )}
            .let {
                it != null &&
                        findNavController()?.currentDestination?.id != R.id.course_fragment &&
                        assignmentsShoppingCart.itemCount.value > 0
            }
    }

    private fun navigateToInitialGraph() {
        // Suppresses the section-change navigation that the graph navigation below would otherwise
        // trigger a second time.
        isMainNavigationHandlingEnabled = false

        if (!isLaunchedFromHistory) {
            // preventLogin is true here. If the deep link or the add-account extra takes over, the
            // default graph choice below is skipped.
            val done = deepLinkHandler.handle(launchIntent, preventLogin = true)

            if (done || handleAddAccount(launchIntent)) {
                return
            }
        }

        isMainNavigationHandlingEnabled = false

        // A logged-in selection opens the application graph. Otherwise, only a single account with
        // an expired session gets re-login prepared. With several accounts, or with no expired
        // session, the plain login screen is shown.
        if (accountService.isSelectedAccountLoggedIn) {
            navigationHandler.navigateToApplicationGraph()
        } else {
            accountService.selectedAccount?.let {
                if (it.isSessionExpired && !accountService.hasMultipleAccounts) {
                    // Initiate re-login flow for the single account.
                    initiateReLogin(accountService.selectedAccount?.organization)
                    navigationHandler.navigateToLoggedOutGraph()
                    return
                }
            }
            // Fall-back to the login screen.
            navigationHandler.navigateToLoggedOutGraph()
        }
    }

    /**
     * The system's "Add account" entry (AuthenticatorService) opens the login screen, as the side
     * menu's does.
     */
    private fun handleAddAccount(intent: Intent?): Boolean =
        (intent?.getBooleanExtra(AuthenticatorService.KEY_IS_ADDING_NEW_ACCOUNT, false) == true)
            .also { if (it) navigationHandler.navigateToLoggedOutGraph() }

    /**
     * Navigates to the logged out graph when a logout was requested, otherwise processes the
     * pending dispatch from the share sheet handler and queued deep links.
     */
    internal fun performPostLoginLogoutTasks(
        isLogoutRequested: Boolean?,
        dataChanger: (Boolean) -> Unit
    ) {
        // Only an explicit true counts as a logout. null and false both lead to the post-login
        // tasks. The flag is reset to false before navigating, so a later run after a login is not
        // taken for a logout.
        if (isLogoutRequested == true) {
            dataChanger(false)
            navigationHandler.navigateToLoggedOutGraph()
            return
        }
        // After a login, a share that was waiting is dispatched first, and then any queued deep
        // link is handled.
        shareSheetHandler.processPendingDispatch()
        deepLinkHandler.handleQueuedDeepLink()
    }

    /**
     * Prepares a re-login flow and shows a logged out warning for the organization.
     *
     * @param organization The organization to configure for auto-login.
     */
    private fun initiateReLogin(organization: Organization?) {
        // The auto-login data is set even when organization is null. In that case no warning is
        // shown.
        accountService.autoLoginData.set(organization)

        if (organization == null) {
            return
        }

        // The warning is shown 1000 ms later for web-based authentication and 2500 ms later
        // otherwise.
        onMainAfter(if (organization.authMechanism.isAuthenticationWebBased) 1000L else 2500L) {
            Message.from(this@MotimateActivity, R.string.warningLoggedOut, organization.name).present()
        }
    }

    /**
     * Reports the logout to the backend and clears networking.
     */
    private fun reportLogoutToBEAndClearNetworking(data: AccountData) {
        Log.v(activityName) {
            "Logging out selected account and clearing networking"
        }

        // The clear is passed as a callback, so it runs when viewModel.logout calls it, not at
        // this moment.
        viewModel.logout(data) {
            retrofitProvider.clear()
        }
    }

    /**
     * Update push tokens for all accounts.
     */
    private fun updatePushTokens() {
        Log.v(activityName) {
            "Updating push tokens post-logout"
        }
        PushMessagingService.updateDeviceTokensForAccounts()
    }

    /**
     * Updates the status of the share sheet.
     */
    private fun updateShareSheetStatus() {
        Log.v(activityName) {
            "Updating share sheet status post-logout"
        }

        shareSheetHandler.updateShareSheetStatus()
    }

    /**
     * Navigates to the logged out graph, optionally only when all accounts are logged out or
     * through the login/logout behavior.
     */
    private fun navigateToLoggedOutGraph(
        allAccountsLoggedOut: Boolean,
        onlyIfAllAccountsLoggedOut: Boolean = false,
        useLoginLogoutBehavior: Boolean = false
    ) {
        // Example: a user-initiated logout while another account is still logged in returns here
        // and stays on the current screen.
        if (onlyIfAllAccountsLoggedOut && !allAccountsLoggedOut) {
            return
        }

        // Instead of navigating directly, the flag is set to true and the delayed action is
        // requested. performPostLoginLogoutTasks then performs the navigation to the logged-out
        // graph.
        if (useLoginLogoutBehavior) {
            loginLogoutBehavior.modifyData { true }
            loginLogoutBehavior.requestAction()
        } else {
            navigationHandler.navigateToLoggedOutGraph()
        }
    }

    /**
     * Unregisters all observers attached to objects that persist throughout the application's
     * lifespan.
     */
    private fun unsubscribeFromAllEvents() {
        // Push is turned off first. The isInitialized guards let this run even when some lateinit
        // dependencies were never set.
        PushMessagingService.enablePushForAccounts(false)

        when {
            this::viewModel.isInitialized -> {
                viewModel.apply {
                    noUpdateObserver?.let {
                        noUpdate.removeObserver(it)
                    }
                    requiredUpdateObserver?.let {
                        requiredUpdate.removeObserver(it)
                    }
                    recommendedUpdateObserver?.let {
                        recommendedUpdate.removeObserver(it)
                    }
                }
            }
        }

        when {
            this::accountService.isInitialized -> {
                accountService.unregisterObserver(observer = this)
            }
        }

        when {
            this::mainNavigation.isInitialized -> {
                mainNavigation.unregisterObserver(observer = this)
            }
        }
    }

    /**
     * Presents a non-cancelable alert which asks the user to update the app.
     */
    private fun presentRequiredUpdateAlert(info: ClientInfo) {
        // Prevents a second copy of the non-cancelable dialog.
        if (requiredUpdateAlert?.isShowing == true) {
            return
        }

        AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(info.updateInfo.header)
            .setMessage(info.updateInfo.message)
            .setPositiveButton(info.updateInfo.updateButton) { _, _ ->
                // We need to prevent the alert from being dismissed, so the listener is
                // overridden below.
            }
            .create()
            .also {
                requiredUpdateAlert = it
            }
            .also {
                it.show()
                // getButton returns the button only after show(). Replacing its click listener
                // skips the dialog's automatic dismissal, so the alert stays open after the
                // browser is opened.
                it.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                    WebBrowserDispatcher(this)
                        .url(info.updateInfo.appUrlAndroid)
                        .dispatch()
                }
            }
    }

    // Observers

    /**
     * Used to inform about an update which the user is required to perform by using the update
     * button provided in [presentRequiredUpdateAlert].
     */
    private fun observeRequiredUpdate(viewModel: MotimateViewModel) {
        // Removes every observer, including this one, and disables push before showing the
        // blocking alert. After this, no further update, account or navigation events reach the
        // activity.
        requiredUpdateObserver = Observer { info ->
            Log.remote(activityName).info("An update is required")

            // Unsubscribe from all other events
            unsubscribeFromAllEvents()

            presentRequiredUpdateAlert(info)
        }
        viewModel.requiredUpdate.observe(this, requiredUpdateObserver!!)
    }

    /**
     * Used to inform about an update which can be skipped by the user.
     */
    private fun observeRecommendedUpdate(viewModel: MotimateViewModel) {
        recommendedUpdateObserver = Observer { info ->
            Log.remote(activityName).info("An update is recommended")

            // Push is enabled just as in the no-update case. The dialog can be closed, and its
            // close button does nothing beyond closing it.
            PushMessagingService.enablePushForAccounts()

            AlertDialog.Builder(this)
                .setTitle(info.updateInfo.header)
                .setMessage(info.updateInfo.message)
                .setPositiveButton(info.updateInfo.updateButton) { _, _ ->
                    WebBrowserDispatcher(this)
                        .url(info.updateInfo.appUrlAndroid)
                        .dispatch()
                }
                .setNegativeButton(info.updateInfo.closeButton) { _, _ -> }
                .create().show()
        }
        viewModel.recommendedUpdate.observe(this, recommendedUpdateObserver!!)
    }

    /**
     * Used to inform that no update is required.
     */
    private fun observeNoUpdate(viewModel: MotimateViewModel) {
        noUpdateObserver = Observer {
            Log.d(activityName) {
                "No update is required"
            }

            // Turns push on once the view model reports that no update is needed.
            PushMessagingService.enablePushForAccounts()
        }
        viewModel.noUpdate.observe(this, noUpdateObserver!!)
    }

    /**
     * Forwards loading statuses to the shared view model and updates push tokens.
     */
    private fun observeLoadingStatus(viewModel: MotimateViewModel) {
        viewModel.loadingStatus.observe(this) {
            // Every status is forwarded before the push token check, so the shared view model sees
            // all of them, including NONE and in-progress values.
            sharedViewModel.loadingStatus.postValue(it)

            updatePushTokensForLoadingStatus(it)
        }
    }

    /**
     * Updates the push notification tokens for all accounts when loading has completed or failed.
     */
    private fun updatePushTokensForLoadingStatus(loadingStatus: LoadingStatus?) {
        // Only the final states, COMPLETED and ERROR, refresh the tokens. Any other status,
        // including null, is ignored.
        when (loadingStatus) {
            LoadingStatus.COMPLETED, LoadingStatus.ERROR -> {
                Log.d(activityName) {
                    "Loading status changed to $loadingStatus, updating push tokens"
                }
                PushMessagingService.updateDeviceTokensForAccounts()
            }
            else -> { }
        }
    }

    // Consumer Overrides

    override fun consumeAppInfo(info: AppInfo) {
        appInfo = info
    }

    override fun consumeMainNavigation(navigation: MainNavigation) {
        mainNavigation = navigation
        // Registering here means section events can arrive before onBind has run. For that reason,
        // onMainNavigationSectionChanged checks whether drawerLayout is initialized.
        navigation.registerObserver(observer = this)
    }

    override fun consumeUserPreferences(preferences: UserPreferences) {
        userPreferences = preferences
    }

    override fun consumeAccountService(service: AccountService) {
        // The activity is registered for login and organization events as soon as the service
        // arrives. Registration ends in onDestroy or in unsubscribeFromAllEvents.
        accountService = service
        accountService.registerObserver(observer = this)
    }

    override fun consumeNotificationCenter(notificationCenter: NotificationCenter) {
        this.notificationCenter = notificationCenter
    }

    override fun consumeRetrofitProvider(provider: RetrofitProvider) {
        retrofitProvider = provider
    }

    override fun consumeMobileFeatures(features: MobileFeatures) {
        mobileFeatures = features
    }

    override fun consumeAssignmentsShoppingCart(assignmentsShoppingCart: AssignmentsShoppingCart) {
        this.assignmentsShoppingCart = assignmentsShoppingCart

        // Collection runs only while the activity is started and restarts on each start. Every new
        // count recomputes the cart's visibility.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                assignmentsShoppingCart.itemCount.collect {
                    displayAuxiliaryView()
                }
            }
        }
    }

    // AccountService.LoginEventsObserver Overrides

    override fun onAccountLogin(reason: AccountService.LoginReason) {
        // The order matters: old work and networking are cleared, and the badges and cart are
        // reset, before load starts for the new account.
        Log.d(activityName) {
            "The user has logged in: $reason"
        }

        // Stop any previous viewmodel operations.
        viewModel.cancel()
        // Clear any previous retrofit provider.
        retrofitProvider.clear()
        // Show the loading screen.
        sharedViewModel.loadingStatus.postValue(LoadingStatus.NONE)
        // Ensure no organization will be auto-selected unintentionally.
        accountService.autoLoginData.resetOrganization()
        // Reset the badge counts.
        notificationCenter.postTaskBadgeCountChange(0)
        notificationCenter.postNotificationsBadgeCountChange(0)
        // Clear the shopping cart prior to navigating to the application graph.
        assignmentsShoppingCart.clear()

        viewModel.load()

        // The first bottom-bar item is selected after the application graph is opened.
        navigationHandler.navigateToApplicationGraph(true)
        // Reset to the first item.
        bottomNavigationView.apply {
            selectedItemIndex = 0
        }

        // Update branding items.
        updateBranding(bottomNavigationView)
        updateBranding(auxiliaryView)

        // Stores false, meaning this is not a logout, so the requested action dispatches a waiting
        // share and any queued deep link.
        loginLogoutBehavior.modifyData { false }
        loginLogoutBehavior.requestAction()
    }

    override fun onAccountLogout(reason: AccountService.LogoutReason, account: AccountData?, allAccountsLoggedOut: Boolean) {
        Log.d(activityName) {
            "${account?.organization?.identifierName} has logged out: $reason"
        }

        // A background logout of another account is only logged. Every other reason reports the
        // logout, refreshes push tokens and share sheet status, and removes stored WebView data.
        when (reason) {
            AccountService.LogoutReason.TOKEN_REFRESH_OTHER_ACCOUNT -> {
                // An account other than the selected one was logged out.
                Log.remote(activityName)
                    .info("${account?.organization?.identifierName} logout in background")
            }
            else -> {
                // All other cases need cleanup before navigating away.
                account?.let { reportLogoutToBEAndClearNetworking(it) }
                updatePushTokens()
                updateShareSheetStatus()
                removeWebViewStoredData()
            }
        }

        // Navigation depends on the reason. A user action leaves only when all accounts are logged
        // out. A token refresh always shows login with re-login prepared. Other reasons do not
        // navigate.
        when (reason) {
            AccountService.LogoutReason.USER_ACTION -> {
                navigateToLoggedOutGraph(allAccountsLoggedOut, onlyIfAllAccountsLoggedOut = true)
            }

            AccountService.LogoutReason.TOKEN_REFRESH -> {
                initiateReLogin(account?.organization)

                navigateToLoggedOutGraph(allAccountsLoggedOut)
            }

            // Example: if other accounts are still logged in, navigation goes through
            // loginLogoutBehavior. If all accounts are out, it goes straight to the logged-out
            // graph. The message is shown in both cases.
            AccountService.LogoutReason.PASSWORD_CHANGE -> {
                // Navigate to the login screen and display the password changed message.
                navigateToLoggedOutGraph(
                    allAccountsLoggedOut = allAccountsLoggedOut,
                    useLoginLogoutBehavior = !allAccountsLoggedOut,
                )
                Message.from(this, R.string.passwordChangedLoginPromptDescription).present()
            }

            else -> { }
        }
    }

    // AccountService.OrganizationEventsObserver Overrides

    override fun onAccountOrganizationChanged(organization: Organization?) {
        Log.d(activityName) {
            "The selected organization has changed"
        }

        // A null organization is ignored, so the colors, branding and tokens keep their previous
        // values.
        if (organization == null) {
            return
        }

        // Setting the view model's colors makes the cart composable recolor itself.
        viewModel.organizationColors.value = organization.colors

        // Update the branding items.
        updateBranding(bottomNavigationView)
        updateBranding(auxiliaryView)

        if (accountService.isSelectedAccountLoggedIn) {
            Log.v(activityName) {
                "Updating push tokens after organization changed"
            }

            PushMessagingService.updateDeviceTokensForAccounts()
        }

        // A selected account that is not logged in means a login is in progress. A missing
        // selected account does not count, because null is not equal to false.
        val isLoggingInFromDeepLink = accountService.selectedAccount?.isLoggedIn == false

        if (isLoggingInFromDeepLink) {
            deepLinkHandler.handleQueuedDeepLink()
        }
    }

    // MainNavigation.NavigationObserver Overrides

    override fun onMainNavigationSectionChanged(section: MainNavigation.Section) {
        // This may be triggered before the views are bound.
        if (this::drawerLayout.isInitialized) {
            // Menu is only accessible when the current section is the "Today" section.
            drawerLayout.setDrawerLockMode(
                if (navigationHandler.isCurrentSection(MainNavigation.Section.Today))
                    DrawerLayout.LOCK_MODE_UNLOCKED
                else
                    DrawerLayout.LOCK_MODE_LOCKED_CLOSED
            )
        }

        // Runs before the checks below, so cart visibility updates even when no navigation
        // follows.
        displayAuxiliaryView()

        // Example: after navigateToInitialGraph or a restored section, the first section event
        // only re-arms the flag.
        if (!isMainNavigationHandlingEnabled) {
            isMainNavigationHandlingEnabled = true
            return
        }

        if (!isMainNavigationEnabled) {
            return
        }

        // Prevents navigating again to the section that is already shown.
        if (navigationHandler.isCurrentSection(section)) {
            return
        }

        Log.d(activityName) {
            "Navigating to $section"
        }

        navigationHandler.navigateToGraph(section)
    }

    // MainNavigation.BottomBarObserver Overrides

    override fun onMainNavigationShowBottomBar(show: Boolean) {
        Log.d(activityName) {
            "Showing bottom bar: $show"
        }

        bottomBarHandler.showBottomBar(show)
    }

    override fun onMainNavigationToggleBottomBarVisibility(show: Boolean) {
        Log.d(activityName) {
            "Toggling bottom bar visibility: $show"
        }

        bottomBarHandler.toggleBottomBarVisibility(show)
    }

    // MainNavigation.ActionBarObserver Overrides

    override fun onMainNavigationShowStatusBar(show: Boolean) {
        Log.d(activityName) {
            "Showing status bar: $show"
        }

        // Only refreshes the action bar handler. Unlike the methods below, it sets nothing and
        // does not call apply().
        actionBarHandler.update()
    }

    override fun onMainNavigationShowActionBar(show: Boolean) {
        Log.d(activityName) {
            "Showing actionbar: $show"
        }

        // Each change follows the same pattern: start with update(), set one property, then
        // apply().
        actionBarHandler.update()
            .showActionBar(show)
            .apply()
    }

    override fun onMainNavigationShowTopNavigation(show: Boolean) {
        Log.d(activityName) {
            "Showing top navigation: $show"
        }

        actionBarHandler.update()
            .showTopNavigation(show)
            .apply()
    }

    override fun onMainNavigationExpandableActionBar(expandable: Boolean) {
        Log.d(activityName) {
            "Expanding actionbar possible: $expandable"
        }

        actionBarHandler.update()
            .makeActionBarExpandable(expandable)
            .apply()
    }

    override fun onMainNavigationExpandActionBar(expand: Boolean) {
        Log.d(activityName) {
            "Expanding actionbar: $expand"
        }

        actionBarHandler.update()
            .expandActionBar(expand)
            .apply()
    }

    // MainNavGraphHandler.Listener Overrides

    override fun onMainNavGraphHandlerShowBottomBar(show: Boolean) {
        // The bottom bar is never shown on the Login section, whatever value the handler asks for.
        bottomBarHandler.showBottomBar(!navigationHandler.isCurrentSection(
            MainNavigation.Section.Login) && show)
    }

    override fun onMainNavGraphHandlerUpdateBottomBarSelection(itemId: Int) {
        // Selecting the item would otherwise trigger a navigation to the corresponding graph.
        isMainNavigationEnabled = false
        bottomNavigationView.selectItemWithId(itemId)
        // The flag is restored right away. This suppresses navigation only if the item listener
        // runs while selectItemWithId is executing.
        isMainNavigationEnabled = true
    }

    override fun onMainNavGraphHandlerDestinationChanged(
        destination: NavDestination,
        isRoot: Boolean
    ) {
        // Dialog destinations leave the toolbar icon and cart visibility unchanged.
        if (destination.navigatorName == "dialog") {
            // Ignore dialogs
            return
        }

        // Example: a nested screen shows BACK, the root of Today shows the logo, and the root of
        // any other section shows BLANK.
        appToolbar.iconType = when (isRoot) {
            false -> AppToolbar.IconType.BACK
            true -> if (mainNavigation.currentSection == MainNavigation.Section.Today)
                AppToolbar.IconType.LOGO else AppToolbar.IconType.BLANK
        }

        displayAuxiliaryView()
    }

    // ShareSheetHandler.Callback Overrides

    override fun onShareHandlerProvideActivity(): FragmentActivity = this

    override fun onShareHandlerSelectAccount(account: AccountData?): Boolean {
        return when {
            // A missing account or one that is not logged in is refused. Otherwise, selectAccount
            // decides, and it also returns false when that account is already selected.
            account == null || !account.isLoggedIn -> false
            else -> selectAccount(account.userProfile, account.organization)
        }
    }

    override fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) {
        // Called through the NotificationCenter registration made in onCreate.
        offlineIndicatorView.isVisible = status.isOffline
    }
}
