package com.dalmetix.motimate.components.dependencies

/**
 * Performs a notification of the specified [observer] under coroutine,
 * ensuring that the _success login_ behaviour is performed under it.
 *
 * @param observer The [AccountService.LoginEventsObserver] that may be
 *  notified with the _success login_ event.
 */
suspend fun notifyLoginObserver(
    observer: Any
) = with(observer as AccountService.LoginEventsObserver) {
    // Every observer is told the login came from USER_ACTION, and a non-observer argument throws
    // ClassCastException.
    onAccountLogin(AccountService.LoginReason.USER_ACTION)
}
