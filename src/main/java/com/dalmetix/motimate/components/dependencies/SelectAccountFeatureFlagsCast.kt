/*
 * Casts the weak reference's referent to a feature-flags observer; throws when it is cleared or of
 * another type.
 */
package com.dalmetix.motimate.components.dependencies

import java.lang.ref.WeakReference

object SelectAccountFeatureFlagsCast : (WeakReference<*>) -> AccountService.FeatureFlagsEventsObserver {
    override fun invoke(ref: WeakReference<*>) =
        ref.get()!! as AccountService.FeatureFlagsEventsObserver
}
