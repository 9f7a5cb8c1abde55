/*
 * Keeps a weak reference only while its referent is alive and is a
 * MainNavigation.ActionBarObserver.
 */
package com.dalmetix.motimate.components.dependencies

import java.lang.ref.WeakReference

object TopNavigationObserverFilter : (WeakReference<*>) -> Boolean {
    /**
     * The referent is read twice, but if it is cleared in between, the is-check on null gives
     * false.
     */
    override fun invoke(ref: WeakReference<*>) =
        ref.get() != null && ref.get() is MainNavigation.ActionBarObserver
}
