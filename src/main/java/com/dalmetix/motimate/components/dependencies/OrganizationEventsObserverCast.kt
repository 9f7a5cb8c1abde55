package com.dalmetix.motimate.components.dependencies

import java.lang.ref.WeakReference

/**
 * Casts a given input item to [AccountService.OrganizationEventsObserver].
 *
 * Throws if the referenced value is `null`.
 */
object OrganizationEventsObserverCast : (WeakReference<*>) -> AccountService.OrganizationEventsObserver {
    /**
     * A referent of another type raises ClassCastException, so run
     * OrganizationEventsObserverFilter before this cast.
     */
    override fun invoke(item: WeakReference<*>): AccountService.OrganizationEventsObserver =
        item.get()!! as AccountService.OrganizationEventsObserver
}
