/*
 * Sends the selected account's server features to each live feature-flags observer of an
 * AccountService, passing every callback to onMain while the observer set is locked.
 */
package com.dalmetix.motimate.components.dependencies

import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.onMain

/**
 * Notifies [AccountService] feature flags observers of the selected account's server features.
 */
internal fun AccountService.notifySelectAccountFeatureFlagsObservers() {
    observers.clearCollectedObservers()
    synchronized(observers) {
        observers.observers.asSequence()
            .filter { it.get() != null && it.get() is AccountService.FeatureFlagsEventsObserver }
            .map { it.get()!! as AccountService.FeatureFlagsEventsObserver }
            .forEach { featureFlagsEventsObserver ->
                Log.d(observers.tag) { "Notifying $featureFlagsEventsObserver" }
                // selectedAccount is read when onMain runs this block; with no selected account,
                // observers get null.
                onMain { featureFlagsEventsObserver.onAccountServerFeaturesChanged(selectedAccount?.serverFeatures) }
            }
    }
}
