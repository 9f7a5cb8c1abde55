/*
 * Returns a suspend block that, when run, casts the observer to a user-profile observer and passes
 * it the profile; a wrong type fails only then.
 */
package com.dalmetix.motimate.components.dependencies

import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import kotlinx.coroutines.CoroutineScope

fun SelectAccountUserProfileNotify(observer: Any, profile: AuthenticatedUserProfile): suspend CoroutineScope.() -> Unit = {
    (observer as AccountService.UserProfileEventsObserver).onAccountUserProfileChanged(profile)
}
