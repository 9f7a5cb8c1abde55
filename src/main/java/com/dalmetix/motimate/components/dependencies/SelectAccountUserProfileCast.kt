/*
 * Casts the weak reference's referent to a user-profile observer; throws when it is cleared or of
 * another type.
 */
package com.dalmetix.motimate.components.dependencies

import java.lang.ref.WeakReference

object SelectAccountUserProfileCast : (WeakReference<*>) -> AccountService.UserProfileEventsObserver {
    override fun invoke(ref: WeakReference<*>) =
        ref.get()!! as AccountService.UserProfileEventsObserver
}
