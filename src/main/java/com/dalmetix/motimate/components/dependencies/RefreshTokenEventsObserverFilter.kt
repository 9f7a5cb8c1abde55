package com.dalmetix.motimate.components.dependencies

import java.lang.ref.WeakReference

/**
 * Accepts the same TokenEventsObserver type as AuthTokenEventsObserverFilter, and rejects cleared
 * references and other types.
 */
object RefreshTokenEventsObserverFilter : (WeakReference<*>) -> Boolean {

    /**
     * Filters the input object and ensures it is not `null` and it is an implementation of
     * [AccountService.TokenEventsObserver].
     *
     * @return True if the input object is safe for accepting account token observed events.
     */
    override fun invoke(item: WeakReference<*>): Boolean =
        item.get() != null && item.get() is AccountService.TokenEventsObserver
}
