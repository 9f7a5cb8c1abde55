package com.dalmetix.motimate.ui.activities.main.helpers

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.motion.widget.TransitionAdapter
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.components.dependencies.NotificationCenter
import com.dalmetix.motimate.components.dependencies.helpers.AccountData
import com.dalmetix.motimate.extensions.transitionToStateIfNeeded
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.oneapp.ServerFeatures
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.view.application.BottomNavigationView

class MainBottomBarHandler(
    accountService: AccountService, private val notificationCenter: NotificationCenter, private val rootLayout: MotionLayout, private val bottomNavigationView: BottomNavigationView, mobileFeatures: MobileFeatures
) : AccountService.LoginEventsObserver, AccountService.OrganizationEventsObserver, AccountService.FeatureFlagsEventsObserver, NotificationCenter.BadgeObserver, NotificationCenter.FeaturesObserver {

    private var isTransitioningToNewState = false

    /**
     * Current mobile features.
     */
    private val mobileFeatures: MobileFeatures

    /**
     * Current badges.
     */
    private val badges: MutableMap<MainNavigation.Identifier, String> = mutableMapOf()

    private var isBottomBarVisible = true

    /**
     * When the user is in a nested item, we'll hide the bottom bar by toggling its visibility on the toggleBottomBarVisibility
     * method. However, this does not work when the bar was set to invisible. The two variables allowed further augmenting
     * of the bar visibility state.
     */
    private var isBottomBarToggledVisible = true

    /**
     * Starts as the layout's current state, so a completed transition before any visibility
     * request does not trigger a follow-up.
     */
    private var state = rootLayout.currentState

    private var organization: Organization? = null

    private var serverFeatures: ServerFeatures? = null

    /**
     * Create bottom bar handler.
     *
     * @param accountService    Subscribe for account events.
     * @param notificationCenter Get current notification bubbles and register for them.
     */
    init {
        this.mobileFeatures = mobileFeatures

        accountService.registerObserver(this)
        // When logged out, badge observation waits until onAccountLogin registers it.
        if (accountService.isSelectedAccountLoggedIn) {
            notificationCenter.registerObserver(this)
        }

        organization = accountService.selectedAccount?.organization
        serverFeatures = accountService.selectedAccount?.serverFeatures

        // The listener must be in place before any visibility change, otherwise
        // isTransitioningToNewState would never be set.
        this.rootLayout.addTransitionListener(createStateTransitionListener())
        updateBottomBarItems()
    }

    override fun onAccountOrganizationChanged(organization: Organization?) {
        // A null organization is ignored, so the last known organization stays in place.
        if (organization == null) return

        this.organization = organization
        updateBottomBarItems()
    }

    override fun onAccountServerFeaturesChanged(serverFeatures: ServerFeatures?) {
        this.serverFeatures = serverFeatures
        updateBottomBarItems()
    }

    override fun onAccountLogin(reason: AccountService.LoginReason) {
        updateBottomBarItems()
        notificationCenter.registerObserver(this)
    }

    override fun onAccountLogout(reason: AccountService.LogoutReason, account: AccountData?, allAccountsLoggedOut: Boolean) {
        // Badge observation stays active while any account remains logged in.
        if (allAccountsLoggedOut) {
            notificationCenter.unregisterObserver(this)
        }
    }

    override fun onNotificationTaskBadgeCountChanged(count: Int) {
        if (updateBadge(MainNavigation.Identifier.TASKS, count.toString())) {
            updateBottomBarItems()
        }
    }

    override fun onNotificationUnseenNotificationsBadgeCountChanged(count: Int) {
        if (updateBadge(MainNavigation.Identifier.NOTIFICATIONS, count.toString())) {
            updateBottomBarItems()
        }
    }

    override fun onMobileFeaturesUpdated(mobileFeatures: MobileFeatures) {
        updateBottomBarItems()
    }

    /**
     * Bottom navigation bar can be hidden as per request.
     *
     * @param show Toggle bottom bar visibility.
     */
    fun showBottomBar(show: Boolean) {
        isBottomBarVisible = show
        updateBottomBarVisibility()
    }

    /**
     * Bottom navigation bar can be hidden as per request.
     *
     * @param show Toggle bottom bar visibility.
     */
    fun toggleBottomBarVisibility(show: Boolean) {
        isBottomBarToggledVisible = show
        updateBottomBarVisibility()
    }

    /**
     * Activate all the enabled items into the bottom navigation bar according to account-available
     * features.
     */
    private fun updateBottomBarItems() {
        Log.d(TAG) { "Updating bottom bar items" }

        // A new provider is built on each update, so it reflects the latest serverFeatures.
        val provider = NavigationProvider(serverFeatures, mobileFeatures)

        // First let's bind all of the items and let the visibility property decide whether to show them or not:
        var items = MainNavigation.Identifier.loggedInIdentifiers()
        Log.v(TAG) { "All items: $items" }
        items = items.filter { provider.showInBottomNavigation(it) }
        Log.v(TAG) { "Visible items: $items" }

        // Items you have access to:
        val bindableItems = items.map {
            // The item id is the enum ordinal, so reordering MainNavigation.Identifier changes the
            // ids of the bound items.
            BottomNavigationView.Item(
                id = it.ordinal,
                titleId = it.titleId,
                iconId = it.iconId,
                badge = badges[it]
            )
        }

        Log.v(TAG) { "Binding ${bindableItems.size} items to bottom bar" }
        bottomNavigationView.bind(bindableItems)
    }

    /**
     * Moves the root layout to the state matching the current bottom bar visibility flags.
     */
    private fun updateBottomBarVisibility() {
        // The bar is shown only when both flags allow it. Either showBottomBar(false) or
        // toggleBottomBarVisibility(false) alone hides it.
        state = if (isBottomBarVisible && isBottomBarToggledVisible) {
            R.id.logged_in_set
        } else {
            R.id.logged_out_set
        }

        // While a transition runs, only the target is recorded; onTransitionCompleted then moves
        // on to the latest target, so requests made mid-transition are not lost.
        if (!isTransitioningToNewState) {
            rootLayout.transitionToStateIfNeeded(state)
        }
    }

    private fun createStateTransitionListener(): MotionLayout.TransitionListener = object : TransitionAdapter() {
        override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
            isTransitioningToNewState = true
        }

        override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
            isTransitioningToNewState = false
            // The target may have changed while the last transition ran, for example from show to
            // hide and back. Only a mismatch with the reached state starts a follow-up transition.
            if (currentId != state) {
                rootLayout.transitionToStateIfNeeded(state)
            }
        }
    }

    /**
     * Update a badge value for the selected item. The value will be set if non-null.
     * @param item Clickable bottom bar item.
     * @param value Badge value, pass null to ignore.
     * @param removeHandler Callback to determine whether a badge should be removed.
     * @return Flag if any update has been done so one can re-bind the items.
     */
    private fun updateBadge(item: MainNavigation.Identifier, value: String?, removeHandler: (value: String) -> Boolean = { it == "0" }): Boolean {
        // Returns true only on a real change, so callers rebind only when needed. With the default
        // handler, "0" removes the badge: count 0 with no badge returns false and causes no
        // rebind.
        var updated = false
        if (value != null) {
            val remove = removeHandler.invoke(value)
            if (remove) {
                if (badges.containsKey(item)) {
                    badges.remove(item)
                    updated = true
                }
            } else if (!badges.containsKey(item) || badges[item] != value) {
                badges[item] = value
                updated = true
            }
        }

        return updated
    }

    companion object {
        private val TAG = "MainBottomBarHandler"
    }
}
