/*
 * True only when the weak reference is not cleared and its referent is a settings observer.
 */
package com.dalmetix.motimate.components.dependencies

import java.lang.ref.WeakReference

object SettingsObserverFilter : (WeakReference<*>) -> Boolean {
    override fun invoke(ref: WeakReference<*>) =
        ref.get() != null && ref.get() is AccountService.SettingsEventsObserver
}
