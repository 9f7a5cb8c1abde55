/*
 * Passes a weak reference only while its referent still exists and is an ActionBarObserver, as the
 * paired cast expects.
 */
package com.dalmetix.motimate.components.dependencies

import java.lang.ref.WeakReference

object MainNavigationRequestExpandableActionBarObserverFilter :
    (WeakReference<*>) -> Boolean {
    override fun invoke(reference: WeakReference<*>) =
        reference.get() != null && reference.get() is MainNavigation.ActionBarObserver
}
