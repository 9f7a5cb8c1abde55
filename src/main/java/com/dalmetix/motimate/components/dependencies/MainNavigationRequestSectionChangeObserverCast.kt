/*
 * Unwraps a weak reference as a NavigationObserver, throwing NullPointerException if cleared and
 * ClassCastException for other types.
 */
package com.dalmetix.motimate.components.dependencies

import java.lang.ref.WeakReference

object MainNavigationRequestSectionChangeObserverCast :
    (WeakReference<*>) -> MainNavigation.NavigationObserver {
    override fun invoke(reference: WeakReference<*>) = reference.get()!! as MainNavigation.NavigationObserver
}
