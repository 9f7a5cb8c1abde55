/*
 * True only when the weak reference still holds a feature-flags observer; a cleared reference
 * gives false.
 */
package com.dalmetix.motimate.components.dependencies

import java.lang.ref.WeakReference

object FeatureFlagsObserverFilter : (WeakReference<*>) -> Boolean {
    override fun invoke(ref: WeakReference<*>) =
        ref.get() != null && ref.get() is AccountService.FeatureFlagsEventsObserver
}
