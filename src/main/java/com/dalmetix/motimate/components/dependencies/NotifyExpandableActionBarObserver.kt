/*
 * Casts the observer to ActionBarObserver and forwards the expandable flag; any other type throws
 * ClassCastException.
 */
package com.dalmetix.motimate.components.dependencies

suspend fun notifyExpandableActionBarObserver(observer: Any, expandable: Boolean) =
    (observer as MainNavigation.ActionBarObserver).onMainNavigationExpandableActionBar(expandable)
