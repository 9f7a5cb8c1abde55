/*
 * Casts the observer to ActionBarObserver and forwards the expand flag, throwing
 * ClassCastException for any other type.
 */
package com.dalmetix.motimate.components.dependencies

suspend fun notifyExpandActionBarObserver(observer: Any, expand: Boolean) =
    (observer as MainNavigation.ActionBarObserver).onMainNavigationExpandActionBar(expand)
