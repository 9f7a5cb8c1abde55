package com.dalmetix.motimate.components.dependencies

import com.dalmetix.motimate.components.dependencies.helpers.AccountData

/**
 * Performs a notification of the specified [observer] under coroutine,
 * ensuring that the _success logout_ behaviour is performed under it.
 *
 * @param observer The [AccountService.LoginEventsObserver] that may be
 *  notified with the _success logout_ event.
 * @param reason The [AccountService.LogoutReason] indicating why the account has been logged out.
 * @param data The [AccountData] of the previously logged-in account.
 * @param service The [AccountService] service performing the logout.
 */
suspend fun notifyLogoutObserver(
    observer: Any,
    reason: AccountService.LogoutReason,
    data: AccountData,
    service: AccountService
) = with(observer as AccountService.LoginEventsObserver) {
    // The last flag is true when the service holds no logged-in account. It is read as each
    // observer is notified, not when the logout began.
    onAccountLogout(reason, data, service.hasLoggedInAccount.not())
}
