/*
 * Casts the weak reference's referent to a settings observer; throws if cleared or of another
 * type.
 */
package com.dalmetix.motimate.components.dependencies

import java.lang.ref.WeakReference

object SettingsObserverCast : (WeakReference<*>) -> AccountService.SettingsEventsObserver {
    override fun invoke(ref: WeakReference<*>) =
        ref.get()!! as AccountService.SettingsEventsObserver
}
