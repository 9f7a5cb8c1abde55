/*
 * Returns true only while the weak reference still holds a BottomBarObserver.
 */
package com.dalmetix.motimate.components.dependencies

import java.lang.ref.WeakReference

object ToggleBottomBarObserverCheck: (WeakReference<*>) -> Boolean {
    override fun invoke(it: WeakReference<*>) = it.get() != null && it.get() is MainNavigation.BottomBarObserver
}
