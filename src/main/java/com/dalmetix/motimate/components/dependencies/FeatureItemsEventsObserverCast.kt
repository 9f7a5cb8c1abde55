package com.dalmetix.motimate.components.dependencies

import java.lang.ref.WeakReference

/**
 * Casts a given input item to [AccountService.FeatureItemsEventsObserver].
 *
 * Throws if the referenced value is `null`.
 */
object FeatureItemsEventsObserverCast : (WeakReference<*>) -> AccountService.FeatureItemsEventsObserver {
    /**
     * A referent of another type raises ClassCastException, so run
     * FeatureItemsEventsObserverFilter before this cast.
     */
    override fun invoke(item: WeakReference<*>): AccountService.FeatureItemsEventsObserver =
        item.get()!! as AccountService.FeatureItemsEventsObserver
}
