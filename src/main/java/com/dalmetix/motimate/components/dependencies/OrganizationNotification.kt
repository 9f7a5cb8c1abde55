package com.dalmetix.motimate.components.dependencies

import com.dalmetix.motimate.model.app.Organization

/**
 * Performs a notification of the specified [observer] under coroutine,
 * ensuring that the _account organization changed_ behaviour is performed under it.
 *
 * @param observer The [AccountService.OrganizationEventsObserver] that may be
 *  notified with the _account organization changed_ event.
 * @param organization The new [Organization] that has been assigned to the account.
 */
suspend fun notifyOrganizationObserver(
    observer: Any,
    organization: Organization?
) = with(observer as AccountService.OrganizationEventsObserver) {
    // A null organization is forwarded as is, so observers receive null too, and a non-observer
    // argument throws ClassCastException.
    onAccountOrganizationChanged(organization)
}
