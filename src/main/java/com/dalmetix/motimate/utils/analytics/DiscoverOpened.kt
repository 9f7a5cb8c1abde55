/*
 * Sets the Discover screen event on an EventData, with the number of categories passed in as its
 * only property.
 */
package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.EventData

private class DiscoverOpened(private val categoriesCount: Int) : (EventData) -> Unit {
    override fun invoke(send: EventData): Unit = with(send) {
        event = "Discover Opened"
        properties = mapOf(
            "categoryCount" to categoriesCount
        )
    }
}
