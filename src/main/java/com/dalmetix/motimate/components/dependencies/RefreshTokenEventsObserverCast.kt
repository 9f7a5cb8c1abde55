package com.dalmetix.motimate.components.dependencies

import java.lang.ref.WeakReference

/**
 * Casts a given input item to [AccountService.TokenEventsObserver].
 *
 * Throws if the referenced value is `null`.
 */
object RefreshTokenEventsObserverCast : (WeakReference<*>) -> AccountService.TokenEventsObserver {
    /**
     * A referent of another type raises ClassCastException, so run
     * RefreshTokenEventsObserverFilter before this cast.
     */
    override fun invoke(item: WeakReference<*>): AccountService.TokenEventsObserver =
        item.get()!! as AccountService.TokenEventsObserver
}
