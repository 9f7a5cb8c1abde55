/*
 * Unwraps a weak reference as an ObjectsObserver: a cleared referent throws NullPointerException,
 * and any other type throws ClassCastException.
 */
package com.dalmetix.motimate.components.dependencies

import java.lang.ref.WeakReference

object MainNavigationNotifyNavControllerChangeObserverCast :
    (WeakReference<*>) -> MainNavigation.ObjectsObserver {
    override fun invoke(reference: WeakReference<*>) = reference.get()!! as MainNavigation.ObjectsObserver
}
