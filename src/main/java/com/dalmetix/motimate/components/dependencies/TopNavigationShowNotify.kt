/*
 * A suspend action that tells one stored target whether top navigation should be shown, forwarding
 * the show flag unchanged.
 */
package com.dalmetix.motimate.components.dependencies

import kotlinx.coroutines.CoroutineScope

class TopNavigationShowNotify(
    private val target: Any, // Ensured to be of type MainNavigation.ActionBarObserver
    private val show: Boolean
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used; the cast throws ClassCastException if target is not a
     * MainNavigation.ActionBarObserver.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        (target as MainNavigation.ActionBarObserver).onMainNavigationShowTopNavigation(show)
    }
}
