/*
 * Returns true only if the weak reference is not cleared and its referent is a feature-flags
 * observer.
 */
package com.dalmetix.motimate.components.dependencies

import java.lang.ref.WeakReference

object SelectAccountFeatureFlagsFilter : (WeakReference<*>) -> Boolean {
    override fun invoke(ref: WeakReference<*>) =
        ref.get() != null && ref.get() is AccountService.FeatureFlagsEventsObserver
}
