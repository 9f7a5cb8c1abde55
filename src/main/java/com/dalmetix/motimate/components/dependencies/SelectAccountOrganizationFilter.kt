/*
 * Returns true only if the weak reference is not cleared and its referent is an organization
 * observer.
 */
package com.dalmetix.motimate.components.dependencies

import java.lang.ref.WeakReference

object SelectAccountOrganizationFilter : (WeakReference<*>) -> Boolean {
    override fun invoke(ref: WeakReference<*>) =
        ref.get() != null && ref.get() is AccountService.OrganizationEventsObserver
}
