/*
 * Returns a suspend block that casts the observer to a token observer and passes it the refresh
 * token.
 */
package com.dalmetix.motimate.components.dependencies

import kotlinx.coroutines.CoroutineScope

fun RefreshTokenObserverNotify(observer: Any, token: String): suspend CoroutineScope.() -> Unit = {
    (observer as AccountService.TokenEventsObserver).onAccountRefreshTokenChanged(token)
}
