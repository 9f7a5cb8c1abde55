/*
 * Unwraps a weak reference as a BottomBarObserver. It throws if the reference is cleared or holds
 * another type.
 */
package com.dalmetix.motimate.components.dependencies

import java.lang.ref.WeakReference

object ToggleBottomBarObserverCast: (WeakReference<*>) -> MainNavigation.BottomBarObserver {
    override fun invoke(it: WeakReference<*>) = it.get()!! as MainNavigation.BottomBarObserver
}
