package com.dalmetix.motimate.components.dependencies

import java.lang.ref.WeakReference

/**
 * Rejects cleared references and objects of other types, and is applied before
 * OrganizationEventsObserverCast.
 */
object OrganizationEventsObserverFilter : (WeakReference<*>) -> Boolean {

    /**
     * Filters the input object and ensures it is not `null` and is an implementation of
     * [AccountService.OrganizationEventsObserver].
     *
     * @return True if the input object is safe for accepting organization observed events.
     */
    override fun invoke(item: WeakReference<*>): Boolean =
        item.get() != null && item.get() is AccountService.OrganizationEventsObserver
}
