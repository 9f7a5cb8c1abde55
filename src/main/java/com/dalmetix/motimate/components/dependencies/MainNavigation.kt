/*
 * Tracks which main section the app shows and relays UI requests (status bar, action bar, top
 * navigation, bottom bar, nav controller) to registered observers. Each request reaches only the
 * observers that implement the matching interface. Sections are written to and read from a Bundle
 * as the ordinal of their Identifier, and Training also stores an optional string. Assigning
 * currentSection goes through the SectionChangeObserver delegate, and requestSectionChange has the
 * matching property-change signature for notifying NavigationObserver instances. The combined
 * top-navigation refresh runs through a SingleTask, which cancelDelayedTasks can cancel.
 */
package com.dalmetix.motimate.components.dependencies

import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.navigation.NavController
import com.dalmetix.motimate.R
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.view.application.TopNavigationView
import com.dalmetix.motimate.view.helpers.SingleTask
import kotlin.reflect.KProperty

class MainNavigation {
    companion object {
        internal const val TAG = "MainNavigation"
    }

    /**
     * Each subclass fixes its Identifier, and the ordinal of that Identifier is the only value
     * saveTo and from use to recognise the section.
     */
    sealed class Section(val identifier: Identifier) {

        companion object {
            private const val IDENTIFIER_KEY = "MainNavigation:Section:Identifier"

            /**
             * Returns null for a null bundle or for a missing or unknown key, because the default
             * of -1 matches no ordinal. Because ordinals are stored, reordering Identifier entries
             * changes what saved bundles decode to. For example, a stored 2 is TRAINING (LOGIN is
             * 0, TODAY is 1), so a new Training is built and loadFrom then fills it. For the
             * singleton objects, loadFrom does nothing.
             */
            fun from(bundle: Bundle?): Section? {
                return bundle?.let {
                    when (it.getInt(IDENTIFIER_KEY, -1)) {
                        Identifier.LOGIN.ordinal -> Login
                        Identifier.TODAY.ordinal -> Today
                        Identifier.DISCOVER.ordinal -> Discover
                        Identifier.TASKS.ordinal -> Tasks
                        Identifier.PULSE.ordinal -> Pulse
                        Identifier.LEADERBOARD.ordinal -> Leaderboard
                        Identifier.NOTIFICATIONS.ordinal -> Notifications
                        // A new instance is made on every call, so the restored sectionIdentifier
                        // is not shared.
                        Identifier.TRAINING.ordinal -> Training()
                        else -> null
                    }
                }?.also { section ->
                    bundle?.let { section.loadFrom(it) }
                }
            }
        }

        object Login : Section(Identifier.LOGIN)
        object Today : Section(Identifier.TODAY)
        object Discover : Section(Identifier.DISCOVER)
        object Pulse : Section(Identifier.PULSE)
        object Tasks : Section(Identifier.TASKS)
        object Leaderboard : Section(Identifier.LEADERBOARD)
        object Notifications : Section(Identifier.NOTIFICATIONS)

        /**
         * The only section that carries data, and that data is mutable.
         */
        class Training(var sectionIdentifier: String? = null) : Section(Identifier.TRAINING) {

            companion object {
                private const val SECTION_KEY = "MainNavigation:Section:Training:SectionIdentifier"
            }

            /**
             * A source that is not a Training leaves sectionIdentifier null.
             */
            constructor(copyFrom: Section) : this() {
                if (copyFrom is Training) {
                    sectionIdentifier = copyFrom.sectionIdentifier
                }
            }

            /**
             * With a non-null bundle, the field is always overwritten, even with null when the key
             * is absent or reading it throws.
             */
            override fun loadFrom(bundle: Bundle?) {
                super.loadFrom(bundle)

                bundle?.let {
                    sectionIdentifier = try {
                        it.getString(SECTION_KEY)
                    } catch (t: Throwable) {
                        null
                    }
                }
            }

            /**
             * A null sectionIdentifier writes no key, so from() later restores a Training with
             * null.
             */
            override fun saveTo(bundle: Bundle?) {
                super.saveTo(bundle)

                bundle?.let {
                    sectionIdentifier?.let { section ->
                        it.putString(SECTION_KEY, section)
                    }
                }
            }

            /**
             * Compares only sectionIdentifier, so two Trainings with null are equal. The object
             * sections keep identity equality.
             */
            override fun equals(other: Any?) =
                if (other !is Training) {
                    false

                } else {
                    other.sectionIdentifier == sectionIdentifier
                }

            /**
             * identifier is always TRAINING here, so the hash varies only with sectionIdentifier
             * and stays consistent with equals.
             */
            override fun hashCode() =
                sectionIdentifier?.let { identifier.hashCode() xor it.hashCode() } ?: identifier.hashCode()

            /**
             * Gives, for example, "Training (abc)", or just "Training" when sectionIdentifier is
             * null.
             */
            override fun toString(): String =
                sectionIdentifier?.let {
                    super.toString() + " ($it)"

                } ?: super.toString()
        }

        /**
         * Uses the runtime class's simple name, e.g. "Today", which is what the log messages
         * print.
         */
        override fun toString(): String {
            return this::class.java.simpleName
        }

        open fun loadFrom(bundle: Bundle?) {}

        /**
         * A null bundle is ignored. Subclasses must call super so the identifier key is written.
         */
        open fun saveTo(bundle: Bundle?) {
            bundle?.putInt(IDENTIFIER_KEY, identifier.ordinal)
        }
    }

    /**
     * A marker type. notify<T> delivers only to observers implementing T, and one object may
     * implement several interfaces.
     */
    interface Observer

    interface NavigationObserver : Observer {
        fun onMainNavigationSectionChanged(section: Section)
    }

    interface ObjectsObserver : Observer {
        fun onMainNavigationControllerChanged(controller: NavController)
    }

    interface ActionBarObserver : Observer {
        fun onMainNavigationShowStatusBar(show: Boolean)
        fun onMainNavigationShowActionBar(show: Boolean)
        fun onMainNavigationExpandActionBar(expand: Boolean)
        fun onMainNavigationShowTopNavigation(show: Boolean)
        fun onMainNavigationExpandableActionBar(expandable: Boolean)
    }

    interface BottomBarObserver : Observer {
        fun onMainNavigationShowBottomBar(show: Boolean)
        fun onMainNavigationToggleBottomBarVisibility(show: Boolean)
    }

    /**
     * LOGIN carries 0 for both resource ids. loggedInIdentifiers excludes LOGIN and lists
     * LEADERBOARD before DISCOVER, unlike the declaration order.
     */
    enum class Identifier(@StringRes val titleId: Int, @DrawableRes val iconId: Int) {
        LOGIN(0, 0), TODAY(R.string.titleToday, R.drawable.tab_item_today),
        TRAINING(R.string.titleTraining, R.drawable.tab_item_training),
        DISCOVER(R.string.titleDiscover, R.drawable.tab_item_discover),
        PULSE(R.string.wall_title, R.drawable.tab_item_pulse),
        TASKS(R.string.task_title, R.drawable.tab_item_tasks),
        LEADERBOARD(R.string.titleLeaderboard, R.drawable.tab_item_leaderboard),
        NOTIFICATIONS(R.string.notificationsTitle, R.drawable.tab_item_notifications);

        companion object {
            fun loggedInIdentifiers() = listOf(
                    TODAY, TRAINING, LEADERBOARD, DISCOVER, PULSE, TASKS, NOTIFICATIONS
            )
        }
    }

    /**
     * Starts at Login. Every assignment passes through SectionChangeObserver, which receives this
     * instance.
     */
    var currentSection: Section by SectionChangeObserver(Section.Login, this)

    /**
     * Null until notifyNavControllerChange is first called.
     */
    var currentNavController: NavController? = null

    /**
     * Built lazily on first register, unregister or notify.
     */
    private val observers by lazy(MainNavigationObservers)

    private val navigationRefresh = SingleTask(this, MainNavigationNavigationRefresh)

    fun registerObserver(observer: Observer) {
        Log.remoteIfAllowed(TAG)?.let {
            it.verbose("Registering observer $observer")
        }

        observers.register(observer)
    }

    fun unregisterObserver(observer: Observer) {
        Log.remoteIfAllowed(TAG)?.let {
            it.verbose("Unregistering observer $observer")
        }

        observers.unregister(observer)
    }

    /**
     * The field is set before notifying, so observers that read currentNavController during the
     * callback see the new controller.
     */
    fun notifyNavControllerChange(controller: NavController) {
        Log.remoteIfAllowed(TAG)?.let {
            it.debug("Notifying observers of nav controller=$controller") {}
        }

        currentNavController = controller

        observers.notify<ObjectsObserver> { it.onMainNavigationControllerChanged(controller) }
    }

    fun requestShowStatusBar(show: Boolean) {
        Log.remoteIfAllowed(TAG)?.let {
            it.debug("Notifying observers of status bar show=$show") {}
        }

        observers.notify<ActionBarObserver> { it.onMainNavigationShowStatusBar(show) }
    }

    fun requestShowActionBar(show: Boolean) {
        Log.remoteIfAllowed(TAG)?.let {
            it.debug("Notifying observers of action bar show=$show") {}
        }

        observers.notify<ActionBarObserver> { it.onMainNavigationShowActionBar(show) }
    }

    fun requestShowTopNavigationView(show: Boolean) {
        Log.remoteIfAllowed(TAG)?.let {
            it.debug("Notifying observers of top navigation show=$show") {}
        }

        observers.notify<ActionBarObserver> { it.onMainNavigationShowTopNavigation(show) }
    }

    fun requestExpandableActionBar(expandable: Boolean) {
        Log.remoteIfAllowed(TAG)?.let {
            it.debug("Notifying observers of action bar expandable=$expandable") {}
        }

        observers.notify<ActionBarObserver> { it.onMainNavigationExpandableActionBar(expandable) }
    }

    fun requestExpandActionBar(expand: Boolean) {
        Log.remoteIfAllowed(TAG)?.let {
            it.debug("Notifying observers of action bar expand=$expand") {}
        }

        observers.notify<ActionBarObserver> { it.onMainNavigationExpandActionBar(expand) }
    }

    /**
     * The updater runs at once with an empty list in place of null. The observer refresh is
     * deferred through navigationRefresh, with items == null passed as its flag.
     */
    fun requestActionBarAndTopNavigationChange(items: List<TopNavigationView.Item>?, topNavigationUpdater: ((List<TopNavigationView.Item>) -> Unit)?) {
        Log.remoteIfAllowed(TAG)?.let {
            it.debug("Requesting action bar and top navigation changes w/ ${items?.size} items") {}
        }

        topNavigationUpdater?.invoke(items ?: listOf())

        navigationRefresh.execute(items == null) {
            // False for both null and empty. For example, 3 items show the top navigation and hide
            // the action bar, while an empty list hides the top navigation and leaves the action
            // bar as it is.
            val hasItems = !items.isNullOrEmpty()

            observers.notify<ActionBarObserver> { it.onMainNavigationShowTopNavigation(hasItems) }

            // The action bar is only ever hidden here, never shown again.
            if (hasItems) {
                observers.notify<ActionBarObserver> { it.onMainNavigationShowActionBar(false) }
            }
        }
    }

    fun requestShowBottomBar(show: Boolean) {
        Log.remoteIfAllowed(TAG)?.let {
            it.debug("Requesting bottom bar show=$show") {}
        }

        observers.notify<BottomBarObserver> { it.onMainNavigationShowBottomBar(show) }
    }

    fun requestToggleBottomBarVisibility(show: Boolean) {
        Log.remoteIfAllowed(TAG)?.let {
            it.debug("Requesting bottom bar visibility=$show") {}
        }

        observers.notify<BottomBarObserver> { it.onMainNavigationToggleBottomBarVisibility(show) }
    }

    /**
     * Cancels a pending navigationRefresh, so a queued top-navigation update does not reach
     * observers.
     */
    fun cancelDelayedTasks() {
        Log.remoteIfAllowed(TAG)?.let {
            it.debug("Cancelling delayed tasks") {}
        }

        navigationRefresh.cancel()
    }

    /**
     * property and old are not used. Observers receive only the new section.
     */
    internal fun requestSectionChange(property: KProperty<*>, old: Section, new: Section) {
        Log.remoteIfAllowed(TAG)?.let {
            it.info("Requesting section change to $new") {}
        }

        observers.notify<NavigationObserver> { it.onMainNavigationSectionChanged(new) }
    }
}
