package com.dalmetix.motimate.components.dependencies

import java.lang.ref.WeakReference

/**
 * Casts a given input item to [AccountService.LoginEventsObserver].
 *
 * Throws if the referenced value is `null`.
 */
object LogoutEventsObserverCast : (WeakReference<*>) -> AccountService.LoginEventsObserver {
    /**
     * A referent of another type raises ClassCastException, so run LogoutEventsObserverFilter
     * first.
     */
    override fun invoke(item: WeakReference<*>): AccountService.LoginEventsObserver =
        item.get()!! as AccountService.LoginEventsObserver
}
