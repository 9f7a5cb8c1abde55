/*
 * Casts a weak reference's referent to a feature-flags observer; throws if it was cleared or has
 * another type.
 */
package com.dalmetix.motimate.components.dependencies

import java.lang.ref.WeakReference

object FeatureFlagsObserverCast : (WeakReference<*>) -> AccountService.FeatureFlagsEventsObserver {
    override fun invoke(ref: WeakReference<*>) =
        ref.get()!! as AccountService.FeatureFlagsEventsObserver
}
