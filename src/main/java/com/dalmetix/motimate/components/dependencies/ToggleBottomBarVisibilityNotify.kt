/*
 * Casts the observer and forwards the show flag, throwing for other types.
 */
package com.dalmetix.motimate.components.dependencies

suspend fun toggleBottomBarVisibilityNotify(observer: Any, show: Boolean) {
	(observer as MainNavigation.BottomBarObserver).onMainNavigationToggleBottomBarVisibility(show)
}
