/*
 * A suspend action that tells one stored target whether the status bar should be shown, forwarding
 * the show flag unchanged.
 */
package com.dalmetix.motimate.components.dependencies

import kotlinx.coroutines.CoroutineScope

class StatusBarShowNotify(
    private val target: Any, // Ensured to be of type MainNavigation.ActionBarObserver
    private val show: Boolean
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used; the cast throws ClassCastException if target is not a
     * MainNavigation.ActionBarObserver.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        (target as MainNavigation.ActionBarObserver).onMainNavigationShowStatusBar(show)
    }
}
