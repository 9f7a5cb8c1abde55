package com.dalmetix.motimate.components.dependencies

import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.onMain

/**
 * Notifies all interested [AccountService] observers after an account was selected.
 *
 * @param organization The selected account's organization to notify observers of, if any.
 * @param userProfile The selected account's user profile to notify observers of, if any.
 */
internal fun AccountService.notifySelectAccountObservers(
    organization: Organization?,
    userProfile: AuthenticatedUserProfile?,
) {
    // Notify of changed organization
    if (organization != null) {
        // Organization observers are scheduled first, then user profile, then feature flags; an
        // object implementing several observer interfaces gets one callback per matching step.
        observers.clearCollectedObservers()
        synchronized(observers) {
            // Entries whose referent is no longer available are skipped.
            observers.observers.asSequence()
                .filter { it.get() != null && it.get() is AccountService.OrganizationEventsObserver }
                .map { it.get()!! as AccountService.OrganizationEventsObserver }
                .forEach { organizationObserver ->
                    Log.d(observers.tag) { "Notifying $organizationObserver" }
                    // The passed organization is captured here, so the callback receives it even
                    // if selectedAccount changes before onMain runs the block.
                    onMain { organizationObserver.onAccountOrganizationChanged(organization) }
                }
        }
    }

    // Notify of changed user profile
    if (userProfile != null) {
        observers.clearCollectedObservers()
        synchronized(observers) {
            observers.observers.asSequence()
                .filter { it.get() != null && it.get() is AccountService.UserProfileEventsObserver }
                .map { it.get()!! as AccountService.UserProfileEventsObserver }
                .forEach { userProfileObserver ->
                    Log.d(observers.tag) { "Notifying $userProfileObserver" }
                    onMain { userProfileObserver.onAccountUserProfileChanged(userProfile) }
                }
        }
    }

    // Notify of the selected account's server features when either organization or user profile changed
    if (userProfile != null || organization != null) {
        // Runs if either argument is non-null. Features are read from selectedAccount when the
        // onMain block runs, not taken from the arguments.
        observers.clearCollectedObservers()
        synchronized(observers) {
            observers.observers.asSequence()
                .filter { it.get() != null && it.get() is AccountService.FeatureFlagsEventsObserver }
                .map { it.get()!! as AccountService.FeatureFlagsEventsObserver }
                .forEach { featureFlagsEventsObserver ->
                    Log.d(observers.tag) { "Notifying $featureFlagsEventsObserver" }
                    onMain { featureFlagsEventsObserver.onAccountServerFeaturesChanged(selectedAccount?.serverFeatures) }
                }
        }
    }
}
