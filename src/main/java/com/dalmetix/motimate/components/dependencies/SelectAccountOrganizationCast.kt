/*
 * Casts the weak reference's referent to an organization observer; throws when it is cleared or of
 * another type.
 */
package com.dalmetix.motimate.components.dependencies

import java.lang.ref.WeakReference

object SelectAccountOrganizationCast : (WeakReference<*>) -> AccountService.OrganizationEventsObserver {
    override fun invoke(ref: WeakReference<*>) =
        ref.get()!! as AccountService.OrganizationEventsObserver
}
