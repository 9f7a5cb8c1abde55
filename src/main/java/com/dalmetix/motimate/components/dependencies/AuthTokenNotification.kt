package com.dalmetix.motimate.components.dependencies

/**
 * Performs a notification of the specified [observer] under coroutine,
 * ensuring that the _authentication token changed_ behaviour is performed under it.
 *
 * @param observer The [AccountService.TokenEventsObserver] that may be
 *  notified with the _authentication token changed_ event.
 * @param token The new authentication token that has been assigned to the account.
 */
suspend fun notifyAuthTokenObserver(
    observer: Any,
    token: String
) = with(observer as AccountService.TokenEventsObserver) {
    // A non-observer argument throws ClassCastException.
    onAccountAuthTokenChanged(token)
}
