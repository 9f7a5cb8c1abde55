package com.dalmetix.motimate.components.dependencies

import com.dalmetix.motimate.model.app.FeatureItem

/**
 * Performs a notification of the specified [observer] under coroutine,
 * ensuring that the _account features changed_ behaviour is performed under it.
 *
 * @param observer The [AccountService.FeatureItemsEventsObserver] that may be
 *  notified with the _account features changed_ event.
 * @param items The list of new [FeatureItem] that has been assigned to the account.
 */
suspend fun notifyFeatureItemsObserver(
    observer: Any,
    items: List<FeatureItem>
) = with(observer as AccountService.FeatureItemsEventsObserver) {
    // The list is handed over unchanged, even when it is empty, and a non-observer argument throws
    // ClassCastException.
    onAccountFeatureItemsChanged(items)
}
