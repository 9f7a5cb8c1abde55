/*
 * Creates a new WeakObservers collection tagged with MainNavigation.TAG on every call, so separate
 * calls never share one instance.
 */
package com.dalmetix.motimate.components.dependencies

import com.dalmetix.motimate.utils.containers.WeakObservers

internal object MainNavigationObservers : () -> WeakObservers<MainNavigation.Observer> {

    override fun invoke() = WeakObservers<MainNavigation.Observer>(MainNavigation.TAG)
}
