package com.dalmetix.motimate.ui.activities.main.helpers

import com.dalmetix.motimate.components.dependencies.MainNavigation.Identifier
import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.model.oneapp.ServerFeatures

class NavigationProvider(
    private val serverFeatures: ServerFeatures?,
    private val mobileFeatures: MobileFeatures?
) {

    /**
     * See MainNavigation.Identifier.TRAINING
     */
    private val hasTraining: Boolean
        get() = serverFeatures?.training?.value ?: false

    /**
     * See MainNavigation.Identifier.PULSE
     */
    private val hasWall: Boolean
        get() = serverFeatures?.wall?.value ?: false

    /**
     * See MainNavigation.Identifier.TASKS
     */
    private val hasTasks: Boolean
        get() = serverFeatures?.tasks?.value ?: false

    /**
     * See MainNavigation.Identifier.LEADERBOARD
     */
    private val hasLeaderboard: Boolean
        get() = serverFeatures?.scoreboard?.value ?: false

    /**
     * See MainNavigation.Identifier.TASKS
     */
    private val hasPulseFeatures: Boolean
        get() = hasTasks || hasWall

    /**
     * See MainNavigation.Identifier.TODAY. Identifier should be available to the app users regardless
     * of the server features.
     */
    private val hasToday: Boolean = true

    /**
     * Like Today, Notifications is shown whatever the server features are.
     */
    private val hasNotifications: Boolean = true

    /**
     * Should the content be shown in bottom navigation?
     * @param id Bottom navigation identifier.
     * @return Flag whether the content should be shown in bottom navigation.
     */
    fun showInBottomNavigation(id: Identifier) = when(id) {
        Identifier.TODAY -> hasToday
        Identifier.TRAINING -> hasTraining
        // This complements showInTrainingTopNavigation. Without Tasks or Wall, Discover moves into
        // the bottom bar; with either, it appears in the training top navigation.
        Identifier.DISCOVER -> hasTraining && !hasPulseFeatures
        Identifier.LEADERBOARD -> hasLeaderboard && !hasPulseFeatures // If not using Pulse, Leaderboard gets a direct bottom menu entry
        Identifier.PULSE -> hasWall
        Identifier.TASKS -> hasTasks
        Identifier.NOTIFICATIONS -> hasNotifications
        else -> false
    }

    /**
     * Should the content be shown in training top navigation?
     * @param id The identifier.
     * @return Flag whether the content should be shown in training top navigation.
     */
    fun showInTrainingTopNavigation(id: Identifier?) = when(id) {
        Identifier.DISCOVER -> hasPulseFeatures // See the bottom navigation logic
        // This mirrors the bottom bar rule. With Leaderboard on, it appears in exactly one place:
        // the top navigation when Pulse features exist, otherwise the bottom bar.
        Identifier.LEADERBOARD -> hasLeaderboard && hasPulseFeatures
        else -> true
    }
}
