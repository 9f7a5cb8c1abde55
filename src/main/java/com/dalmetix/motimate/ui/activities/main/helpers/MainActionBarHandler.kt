/*
 * Keeps the main activity's app bar and collapsing toolbar in step with four flags: action bar
 * shown, top navigation shown, expandable and expanded. A caller gets an Updater from update(),
 * chains setters on it and calls apply(). Apply compares each requested value with the current
 * flag, and only on a change does it write the flag and lay out the app bar height and the
 * toolbar's constraint states again. The handler also observes the collapsing toolbar, so the
 * expanded flag follows collapses and expansions that the user makes.
 */
package com.dalmetix.motimate.ui.activities.main.helpers

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.extensions.appBar
import com.dalmetix.motimate.extensions.collapsingToolbar
import com.dalmetix.motimate.extensions.setState
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.ui.activities.main.views.CollapsibleToolbar
import com.dalmetix.motimate.utils.Log

/**
 * Helper class managing the action bar and the top navigation of the main activity.
 * Changes are collected with [update] and take effect on [Updater.apply].
 */
class MainActionBarHandler(private val mainNavigation: MainNavigation, private val activityProvider: () -> AppCompatActivity?): CollapsibleToolbar.Observer {

    companion object {
        private const val TAG = "MainActionBarHandler"
    }

    /**
     * Current applied state; every Updater copies the two enabled flags from here as its starting
     * values.
     */
    internal var isTopNavigationEnabled = false
    internal var isActionBarEnabled = true
    internal var isActionBarExpanded = true
    internal var isActionBarExpandable = true

    init {
        // Lays out once with the default flags; if there is no activity yet, the observer is never
        // registered and no layout runs here.
        activityProvider()?.let {
            it.collapsingToolbar()?.addOnStateChangedObserver(this)
            updateCollapsibleToolbar(it)
            updateTopNavigation(it)
        }
    }

    override fun onCollapsibleToolbarStateChanged(state: CollapsibleToolbar.State) {
        // Skips the transient CHANGING state, so only settled states overwrite the expanded flag.
        if (state != CollapsibleToolbar.State.CHANGING) {
            isActionBarExpanded = state.isExpanded
        }
    }

    fun update(): Updater {
        // Runs on apply(); with no activity, the flags stay untouched and the requested changes
        // are dropped rather than queued.
        return Updater(this) { updater ->
            activityProvider()?.let { activity ->
                if (isActionBarEnabled != updater.isActionBarEnabled) {
                    Log.d(TAG) { "isActionBarEnabled: $isActionBarEnabled -> ${updater.isActionBarEnabled}" }
                    isActionBarEnabled = updater.isActionBarEnabled
                    updateCollapsibleToolbar(activity)
                }
                if (isTopNavigationEnabled != updater.isTopNavigationEnabled) {
                    Log.d(TAG) { "isTopNavigationEnabled: $isTopNavigationEnabled -> ${updater.isTopNavigationEnabled}" }
                    isTopNavigationEnabled = updater.isTopNavigationEnabled
                    // Both the app bar height and the toolbar's constraint sets depend on this
                    // flag.
                    updateCollapsibleToolbar(activity)
                    updateTopNavigation(activity)
                }
                // A null request leaves expandability as it is.
                updater.shouldMakeActionBarExpandable?.let {
                    if (updater.shouldMakeActionBarExpandable != isActionBarExpandable) {
                        Log.d(TAG) { "shouldMakeActionBarExpandable: $isActionBarExpandable -> ${updater.shouldMakeActionBarExpandable}" }
                        // A bar that cannot expand is also marked collapsed, so it is not later
                        // reopened by the expanded flag.
                        if (!updater.shouldMakeActionBarExpandable!!) {
                            isActionBarExpanded = false
                        }
                        isActionBarExpandable = updater.shouldMakeActionBarExpandable!!
                        updateCollapsibleToolbar(activity, true)
                        updateTopNavigation(activity)
                    }
                }
                // Runs after the expandability step, so
                // makeActionBarExpandable(false).expandActionBar(true) first sets expandable=false
                // and expanded=false, then sees true != false and restores expandable=true and
                // expanded=true; the expand request wins.
                updater.shouldExpandActionBar?.let {
                    if (updater.shouldExpandActionBar != isActionBarExpanded) {
                        Log.d(TAG) { "shouldExpandActionBar: $isActionBarExpanded -> ${updater.shouldExpandActionBar}" }
                        if (updater.shouldExpandActionBar!!) {
                            isActionBarExpandable = true
                        }
                        isActionBarExpanded = updater.shouldExpandActionBar!!
                        updateCollapsibleToolbar(activity, true)
                        updateTopNavigation(activity)
                    }
                }
            }
        }
    }

    private fun updateCollapsibleToolbar(activity: AppCompatActivity, animated: Boolean = false) {
        activity.appBar()?.let {
            // With top navigation the height is the bar height plus the navigation height; with
            // the action bar hidden, the max of the two keeps room for the navigation row. Neither
            // shown gives 0.
            val height = if (isActionBarEnabled) {
                if (isTopNavigationEnabled) {
                    actionBarHeight(activity) + topNavigationHeight(activity)
                } else {
                    actionBarHeight(activity)
                }
            } else {
                if (isTopNavigationEnabled) {
                    maxOf(actionBarHeight(activity), topNavigationHeight(activity))
                } else {
                    0f
                }
            }

            Log.v(TAG) { "Updating appbar height to $height" }

            // The width fills the parent, and the float height is truncated to whole units.
            it.layoutParams = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height.toInt())
            // The bar opens only when it is both expandable and expanded.
            it.setExpanded(isActionBarExpandable && isActionBarExpanded, animated)
        }
    }

    private fun updateTopNavigation(activity: AppCompatActivity) {
        activity.collapsingToolbar()?.let {
            // Each top-navigation mode has its own pair of start and end constraint sets.
            val startState = if (isTopNavigationEnabled) R.id.start_top_navigation else R.id.start_no_top_navigation
            val endState = if (isTopNavigationEnabled) R.id.end_top_navigation else R.id.end_no_top_navigation

            val set = it.getConstraintSet(startState)
            val height = topNavigationHeight(activity)

            Log.v(TAG) { "Updating top navigation height to $height" }

            // The navigation height goes into the start set and is applied before the state is
            // switched, so the view picks up the new height; when navigation is off this height is
            // 0.
            set.constrainHeight(R.id.top_navigation, height.toInt())
            set.applyTo(it)

            // Resets to the start state and rebinds the transition to the pair for the current
            // mode.
            it.setState(startState)
            it.setTransition(startState, endState)
        }
    }

    /**
     * A non-expandable bar uses the collapsed height in the app bar sums.
     */
    private fun actionBarHeight(activity: AppCompatActivity) = if (isActionBarExpandable) {
        R.dimen.toolbar_expanded_height.toDimension(activity)
    } else {
        R.dimen.toolbar_collapsed_height.toDimension(activity)
    }

    /**
     * Zero when navigation is off, so the height sums need no special case.
     */
    private fun topNavigationHeight(activity: AppCompatActivity) = if (isTopNavigationEnabled) {
        R.dimen.top_navigation_height.toDimension(activity)
    } else {
        0f
    }

    /**
     * The enabled flags start at the handler's values, so untouched ones compare equal and cause
     * no work; the two should* fields start null, meaning no request.
     */
    class Updater(handler: MainActionBarHandler, private val applier: (Updater) -> Unit) {
        internal var shouldExpandActionBar: Boolean? = null
        internal var shouldMakeActionBarExpandable: Boolean? = null
        internal var isActionBarEnabled = handler.isActionBarEnabled
        internal var isTopNavigationEnabled = handler.isTopNavigationEnabled

        fun showTopNavigation(show: Boolean): Updater {
            isTopNavigationEnabled = show
            return this
        }

        fun showActionBar(show: Boolean): Updater {
            isActionBarEnabled = show
            return this
        }

        fun makeActionBarExpandable(expandable: Boolean): Updater {
            shouldMakeActionBarExpandable = expandable
            return this
        }

        fun expandActionBar(expand: Boolean): Updater {
            shouldExpandActionBar = expand
            return this
        }

        /**
         * Each call compares against the handler's state at that moment.
         */
        fun apply() {
            applier.invoke(this)
        }
    }
}
