package com.dalmetix.motimate.components.dependencies

import java.lang.ref.WeakReference

/**
 * Logout events reach observers through LoginEventsObserver, so this accepts the same type as the
 * login filter.
 */
object LogoutEventsObserverFilter : (WeakReference<*>) -> Boolean {

    /**
     * Filters the input object and ensures it is not `null` and it is an implementation of
     * [AccountService.LoginEventsObserver].
     *
     * @return True if the input object is safe for accepting observed events.
     */
    override fun invoke(item: WeakReference<*>): Boolean =
        item.get() != null && item.get() is AccountService.LoginEventsObserver
}
