/*
 * Accepts a weak reference only while its referent is still alive and is an ObjectsObserver, which
 * is what the matching cast requires.
 */
package com.dalmetix.motimate.components.dependencies

import java.lang.ref.WeakReference

object MainNavigationNotifyNavControllerChangeObserverFilter :
    (WeakReference<*>) -> Boolean {
    override fun invoke(reference: WeakReference<*>) =
        reference.get() != null && reference.get() is MainNavigation.ObjectsObserver
}
