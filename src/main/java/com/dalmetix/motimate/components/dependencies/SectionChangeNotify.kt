/*
 * A suspend action that reports one MainNavigation.Section to a stored target, which it treats as
 * a navigation observer.
 */
package com.dalmetix.motimate.components.dependencies

import kotlinx.coroutines.CoroutineScope

class SectionChangeNotify(
    private val target: Any,
    private val section: MainNavigation.Section
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used; the cast throws ClassCastException if target is not a
     * MainNavigation.NavigationObserver.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        (target as MainNavigation.NavigationObserver).onMainNavigationSectionChanged(section)
    }
}
