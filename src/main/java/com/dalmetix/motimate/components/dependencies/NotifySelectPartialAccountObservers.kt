/*
 * Sends the selected account's organization, then its user profile, to matching live
 * AccountService observers in two passes, each locking the shared observer set and handing
 * callbacks to onMain.
 */
package com.dalmetix.motimate.components.dependencies

import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.onMain

/**
 * Notifies [AccountService] observers of the selected account's organization and user profile.
 */
internal fun AccountService.notifySelectPartialAccountObservers() {
    // Notify of the selected account's organization
    observers.clearCollectedObservers()
    synchronized(observers) {
        // Entries whose get() is null or not an organization observer are skipped; an object
        // implementing both interfaces is notified in each pass.
        observers.observers.asSequence()
            .filter { it.get() != null && it.get() is AccountService.OrganizationEventsObserver }
            .map { it.get()!! as AccountService.OrganizationEventsObserver }
            .forEach { organizationObserver ->
                Log.d(observers.tag) { "Notifying $organizationObserver" }
                // The value is read when onMain runs the block, and is null when no account is
                // selected.
                onMain { organizationObserver.onAccountOrganizationChanged(selectedAccount?.organization) }
            }
    }

    // Notify of the selected account's user profile
    observers.clearCollectedObservers()
    synchronized(observers) {
        observers.observers.asSequence()
            .filter { it.get() != null && it.get() is AccountService.UserProfileEventsObserver }
            .map { it.get()!! as AccountService.UserProfileEventsObserver }
            .forEach { userProfileObserver ->
                Log.d(observers.tag) { "Notifying $userProfileObserver" }
                onMain { userProfileObserver.onAccountUserProfileChanged(selectedAccount?.userProfile) }
            }
    }
}
