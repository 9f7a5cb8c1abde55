/*
 * Swaps the activity's main content between navigation graphs, one for each bottom-bar section
 * plus the login flow. Every public entry point (by section, by bottom-bar item ID, or first
 * available from a list) ends in navigateToNavHostFragment. That method drops repeated switches to
 * a section still held in graphQueue, then either reuses the existing NavController or creates a
 * MotimateNavFragment whose onCreate hands the controller back. The handler shares state with
 * MainNavigation through currentSection and remembers the last section applied to the UI in
 * navigationSection. The Listener receives bottom-bar selection, bottom-bar visibility and
 * destination changes.
 */
package com.dalmetix.motimate.ui.activities.main.helpers

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.DependencyConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.components.dependencies.MobileFeaturesConsumer
import com.dalmetix.motimate.extensions.toolbar
import com.dalmetix.motimate.model.oneapp.ServerFeatures
import com.dalmetix.motimate.ui.activities.main.AuxiliaryAssignmentsWizardAction
import com.dalmetix.motimate.ui.activities.main.MotimateActivity
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.containers.ExpirableSet

/**
 * Helper class that handles navigation graph switching.
 */
class MainNavGraphHandler(
    private val mobileFeatures: MobileFeatures,
    private val mainNavigation: MainNavigation,
    private val drawerLayout: DrawerLayout,
    val listener: Listener?,
    private val activityProvider: () -> AppCompatActivity?
) {

    companion object {
        private const val TAG = "MainNavGraphHandler"
    }


    /**
     * Assigned only inside the creation observer of the first MotimateNavFragment. Every later
     * switch reuses this controller and only replaces its graph.
     */
    private lateinit var _navController: NavController
    /**
     * Use [isNavControllerReady] to check if this property has been initialized.
     */
    val navController: NavController
        get() {
            // Will throw for simplicity
            return _navController
        }
    /**
     * Decides between the reuse path and the fragment-creation path in navigateToNavHostFragment.
     * It stays false until the created fragment's onCreate has run, which happens after the
     * transaction commits, not during the call.
     */
    val isNavControllerReady: Boolean
        get() = ::_navController.isInitialized


    /**
     * Keeps the last [MainNavigation.Section] the navigation controller was set to.
     */
    var navigationSection: MainNavigation.Section? = null
        /**
         * Written only in updateUiAndNotifyListeners and by the explicit clears below. On the
         * creation path it is set right after the commit, so it can name a section whose graph is
         * not set yet.
         */
        private set

    /**
     * Controlling [Section] switching to not allow rapid switching.
     */
    private val graphQueue = ExpirableSet<MainNavigation.Section>(mobileFeatures.loggingGraphChangeDelay.value.toLong())


    /**
     * Compares against the section last applied to the UI, not against
     * mainNavigation.currentSection.
     */
    fun isCurrentSection(section: MainNavigation.Section) : Boolean {
        return section == navigationSection
    }

    /* - Graph navigation logic */

    fun navigateToLoggedOutGraph() {
        navigationSection = null
        navigateToLoginGraph()
    }

    fun navigateToApplicationGraph(forceDefault: Boolean = false) {
        Log.d(TAG) { "Navigating to application graph" }

        // Dropping the remembered section makes the fallback below apply. For example, if the last
        // section was Pulse, a plain call returns to Pulse, but forceDefault = true goes to Today.
        if (forceDefault) {
            navigationSection = null
        }
        navigateToGraph(navigationSection ?: MainNavigation.Section.Today)

    }

    fun navigateToFirstAvailableGraph(sections: List<MainNavigation.Section>) {
        // Empty input is rejected here, which is what makes sections.first() below safe.
        if (sections.isEmpty()) {
            Log.remote(TAG).warn("No navigation section provided, ignoring")
            return
        }
        val sectionsDescription = sections.joinToString { it.toString() }
        Log.remoteIfAllowed(TAG)?.debug("Navigating to first available section from $sectionsDescription")

        /* Find which section is suitable for first or attempt to navigate to first in the
           list when unknown */
        DependencyInjector.inject(object : AccountServiceConsumer, MobileFeaturesConsumer, DependencyConsumer {

            // Filled by the consume callbacks and read in onDependenciesInjected. If either is
            // still null there, the availability check is skipped.
            private var mobileFeatures: MobileFeatures? = null
            private var serverFeatures: ServerFeatures? = null

            override fun consumeAccountService(service: AccountService) {
                // Null when no account is selected, which leads to the fallback at the end of
                // onDependenciesInjected.
                serverFeatures = service.selectedAccount?.serverFeatures
            }

            override fun consumeMobileFeatures(features: MobileFeatures) {
                mobileFeatures = features
            }

            override fun onDependenciesInjected() {
                // The returns inside these inline let blocks return from onDependenciesInjected
                // itself. The fallback below is therefore reached only when either feature set is
                // missing.
                serverFeatures?.let { serverFeatures ->
                    mobileFeatures?.let { mobileFeatures ->

                        Log.remoteIfAllowed(TAG)?.debug("- Determining best suited section")

                        val provider = NavigationProvider(serverFeatures, mobileFeatures)
                        // Picks the first section in list order that the provider shows in the
                        // bottom navigation. For example, with [Pulse, Tasks] where only Tasks is
                        // shown, this navigates to Tasks. If none is shown, nothing navigates.
                        for (section in sections) {
                            if (!provider.showInBottomNavigation(section.identifier)) {
                                Log.remoteIfAllowed(TAG)?.debug("- Section $section not available, ignoring")
                                continue
                            }

                            /* first found to be available */
                            Log.remoteIfAllowed(TAG)?.debug("- Section $section is available, dispatching")
                            navigateToGraph(section)
                            return
                        }
                        Log.remote(TAG).warn("No section available from $sectionsDescription, navigation ignored!")
                        return
                    }
                }
                Log.remote(TAG).warn("Failed determining available sections for navigation, attempting to navigate to first")
                // Without feature data availability cannot be checked, so the first requested
                // section is used as is.
                navigateToGraph(sections.first())
            }
        })
    }

    fun navigateToGraph(section: MainNavigation.Section) {
        // The when covers each Section subtype. Login is reachable through this overload, and
        // through navigateToLoggedOutGraph.
        when (section) {
            is MainNavigation.Section.Login ->          navigateToLoginGraph()
            is MainNavigation.Section.Today ->          navigateToTodayGraph()
            is MainNavigation.Section.Training ->       navigateToTrainingGraph()
            is MainNavigation.Section.Discover ->       navigateToCategoriesGraph()
            is MainNavigation.Section.Pulse ->          navigateToPulseGraph()
            is MainNavigation.Section.Tasks ->          navigateToTasksGraph()
            is MainNavigation.Section.Leaderboard ->    navigateToLeaderboardGraph()
            is MainNavigation.Section.Notifications ->  navigateToNotificationsGraph()
        }
    }

    /**
     * Bottom-bar item IDs are expected to be Identifier ordinals, the same values sent out in
     * onMainNavGraphHandlerUpdateBottomBarSelection. Any other ID, including one for login, throws
     * NotImplementedError.
     */
    fun navigateToGraph(bottomBarItemId: Int) {
        when (bottomBarItemId) {
            MainNavigation.Identifier.TODAY.ordinal ->         navigateToTodayGraph()
            MainNavigation.Identifier.TRAINING.ordinal ->      navigateToTrainingGraph()
            MainNavigation.Identifier.DISCOVER.ordinal ->      navigateToCategoriesGraph()
            MainNavigation.Identifier.PULSE.ordinal ->         navigateToPulseGraph()
            MainNavigation.Identifier.TASKS.ordinal ->         navigateToTasksGraph()
            MainNavigation.Identifier.LEADERBOARD.ordinal ->   navigateToLeaderboardGraph()
            MainNavigation.Identifier.NOTIFICATIONS.ordinal -> navigateToNotificationsGraph()
            else -> throw NotImplementedError(
                "Main bottom bar handling for bottom bar item ID $bottomBarItemId is not " +
                        "implemented yet!"
            )
        }
    }

    /**
     * Opens the assignments wizard for the learnings in the shopping cart.
     */
    fun navigateToShoppingCart() {
        (activityProvider() as? MotimateActivity)?.let { AuxiliaryAssignmentsWizardAction(it).invoke() }
    }

    /* - Handle graph switching */

    private fun navigateToLoginGraph() {
        Log.i(TAG) { "Navigating to login graph" }
        // Login keeps the TRAINING item selected but passes showBottomBar = false, so the bar is
        // hidden.
        navigateToNavHostFragment(R.navigation.login_navigation_graph,
                MainNavigation.Identifier.TRAINING, MainNavigation.Section.Login, false)
    }

    private fun navigateToTodayGraph() {
        Log.i(TAG) { "Navigating to today graph" }
        navigateToNavHostFragment(R.navigation.today_navigation_graph,
                MainNavigation.Identifier.TODAY, MainNavigation.Section.Today)
    }

    private fun navigateToTrainingGraph() {
        Log.i(TAG) { "Navigating to training graph" }
        // The Training section wraps the section that was current before this switch.
        // setGraphAndCurrentSection overwrites mainNavigation.currentSection only later.
        navigateToNavHostFragment(R.navigation.training_training_navigation_graph,
                MainNavigation.Identifier.TRAINING, MainNavigation.Section.Training(mainNavigation.currentSection))
    }

    private fun navigateToCategoriesGraph() {
        Log.i(TAG) { "Navigating to categories graph" }
        navigateToNavHostFragment(R.navigation.training_discover_navigation_graph,
            MainNavigation.Identifier.DISCOVER, MainNavigation.Section.Discover)
    }

    private fun navigateToPulseGraph() {
        Log.i(TAG) { "Navigating to pulse graph" }
        navigateToNavHostFragment(R.navigation.pulse_navigation_graph,
                MainNavigation.Identifier.PULSE, MainNavigation.Section.Pulse)
    }

    private fun navigateToTasksGraph() {
        Log.i(TAG) { "Navigating to tasks graph" }
        navigateToNavHostFragment(R.navigation.tasks_navigation_graph,
                MainNavigation.Identifier.TASKS, MainNavigation.Section.Tasks)
    }

    private fun navigateToLeaderboardGraph() {
        Log.i(TAG) { "Navigating to leaderboard graph" }
        navigateToNavHostFragment(R.navigation.leaderboard_navigation_graph,
            MainNavigation.Identifier.LEADERBOARD, MainNavigation.Section.Leaderboard)
    }

    private fun navigateToNotificationsGraph() {
        Log.i(TAG) { "Navigating to notifications graph" }
        navigateToNavHostFragment(R.navigation.notifications_navigation_graph,
            MainNavigation.Identifier.NOTIFICATIONS, MainNavigation.Section.Notifications)
    }

    /**
     * Replaces the content of the nav host fragment (the main fragment) with a new
     * navigation fragment using the specified [graphResId] as its graph.
     */
    private fun navigateToNavHostFragment(
        graphResId: Int,
        bottomBarItemId: MainNavigation.Identifier,
        section: MainNavigation.Section,
        showBottomBar: Boolean = true
    ) {
        // A section still contained in graphQueue is dropped entirely, including the UI update.
        // The set is built with loggingGraphChangeDelay, which the log message reports in
        // milliseconds.
        if (graphQueue.contains(section)) {
            Log.remote(TAG).warn("Already switched to section ${section.identifier} in last ${mobileFeatures.loggingGraphChangeDelay.value} ms.")
            return
        }
        // The section is recorded before any work, so it counts even when the activity turns out
        // to be unavailable.
        graphQueue.add(section)

        if (isNavControllerReady) {
            /* reuse the existing navigation controller and update the UI */
            setGraphAndCurrentSection(graphResId, section)
            // If no activity is available, the graph still changes but navigationSection and the
            // listener are not updated.
            activityProvider()?.updateUiAndNotifyListeners(section, bottomBarItemId, showBottomBar)
            return
        }

        // create a new fragment container for a new navigation controller
        val fragment = MotimateNavFragment.create(object : MotimateNavFragment.CreationObserver {

            // Runs from the fragment's onCreate after the transaction executes. The controller,
            // graph and destination listener are therefore set up later than the UI update at the
            // end of the outer method.
            override fun onFragmentCreated(fragment: NavHostFragment) {
                Log.v(TAG) { "Navigation controller created, finalizing setup" }

                // this will be our app wide navigation controller
                this@MainNavGraphHandler._navController = fragment.navController

                // notify about the new navigation controller
                mainNavigation.notifyNavControllerChange(navController)

                // finalize setup
                setGraphAndCurrentSection(graphResId, section)

                // Registered once, on the creation path only. Because the controller is reused, it
                // keeps reporting destinations for every later graph.
                navController.addOnDestinationChangedListener(object : NavController.OnDestinationChangedListener {
                    override fun onDestinationChanged(
                        controller: NavController,
                        destination: NavDestination,
                        arguments: Bundle?
                    ) {
                        /* Show bottom nav bar in the graph's start destination, hide in others */
                        val isRoot = destination.id == controller.graph.startDestinationId

                        // The visibility call comes before the destination call, so a listener
                        // sees the bar state first.
                        listener?.onMainNavGraphHandlerShowBottomBar(isRoot)
                        listener?.onMainNavGraphHandlerDestinationChanged(destination, isRoot)
                    }
                })

                // the bar can be already collapsed, expand as new fragment is added
                if (showBottomBar) {
                    // Only requested when the new section shows the bottom bar, so login does not
                    // expand it.
                    mainNavigation.requestExpandActionBar(true)
                }

                // hook up the new navigation controller to navigate in support action bar
                activityProvider()?.let {
                    // Passing drawerLayout lets the action bar's up button also open the drawer at
                    // top-level destinations.
                    NavigationUI.setupActionBarWithNavController(it, navController, drawerLayout)
                }
            }
        })

        // Replace whatever is in the fragment_container view with this fragment,
        // and store this app-wide navigation controller
        activityProvider()?.let { activity ->
            activity.supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .setPrimaryNavigationFragment(fragment)
                .commitAllowingStateLoss()

            /* update the UI together with replacing the fragment */
            activity.updateUiAndNotifyListeners(section, bottomBarItemId, showBottomBar)
        }
    }

    private fun setGraphAndCurrentSection(graphResId: Int, section: MainNavigation.Section) {
        // Set before inflating, so anything reading currentSection during the graph change already
        // sees the new section.
        mainNavigation.currentSection = section
        // A fresh graph is inflated on each call and compared by equality with the current one
        // below.
        val graph = navController.navInflater.inflate(graphResId)
        // Navigation keeps the back stack when an equal graph is set again, so that graph is
        // cleared and started over from a new start destination instead.
        if (navController.currentDestination != null && navController.graph == graph) {
            // A null currentDestination means no graph has been set yet, so setGraph is used. For
            // example, at destination B of the Today graph, requesting Today again pops everything
            // up to and including the graph and starts again at its start destination.
            navController.navigate(graph.startDestinationId, null, NavOptions.Builder().setPopUpTo(graph.id, true).build())
        } else {
            navController.setGraph(graph, null)
        }
    }

    /**
     * Shared by both paths so that the menu, navigationSection and listener updates happen the
     * same way whether the controller was reused or created.
     */
    private fun AppCompatActivity.updateUiAndNotifyListeners(
        section: MainNavigation.Section,
        bottomBarItemId: MainNavigation.Identifier,
        showBottomBar: Boolean
    ) {
        // clear the menu on final graph switch
        toolbar()?.menu?.clear()

        // This is the only place the remembered section is set to a non-null value.
        navigationSection = section
        // The ordinal matches the IDs accepted by navigateToGraph(Int).
        listener?.onMainNavGraphHandlerUpdateBottomBarSelection(bottomBarItemId.ordinal)
        listener?.onMainNavGraphHandlerShowBottomBar(showBottomBar)
    }


    /**
     * Helper fragment that encapsulates nav host fragment creation logic.
     */
    class MotimateNavFragment : NavHostFragment() {

        /**
         * Observes the nav host fragment's creation.
         */
        interface CreationObserver {
            fun onFragmentCreated(fragment: NavHostFragment)
        }

        companion object {

            /**
             * The observer is optional. A fragment created without one, such as an instance the
             * system recreates, never reports its controller.
             */
            fun create(observer: CreationObserver?=null) : MotimateNavFragment {
                val fragment = MotimateNavFragment()
                fragment.creationObserver = observer
                return fragment
            }
        }


        /**
         * Held only in memory and not saved with the fragment state, so it is lost when the
         * fragment is recreated.
         */
        private var creationObserver: CreationObserver? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Called after super.onCreate, which is where NavHostFragment creates its
            // navController, so the observer can read it.
            creationObserver?.onFragmentCreated(this)
        }
    }


    /**
     * Receives UI updates from this handler. Every call is optional, since listener may be null.
     */
    interface Listener {
        /**
         * The navigation destination has changed.
         *
         * @param [isRoot] determines whether the destination is root for its graph.
         */
        fun onMainNavGraphHandlerDestinationChanged(destination: NavDestination, isRoot: Boolean)

        /**
         * Called with the section's showBottomBar flag on each switch, and with the isRoot result
         * on each destination change.
         */
        fun onMainNavGraphHandlerShowBottomBar(show: Boolean)

        /**
         * itemId is an Identifier ordinal.
         */
        fun onMainNavGraphHandlerUpdateBottomBarSelection(itemId: Int)
    }

}
