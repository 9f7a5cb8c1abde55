/*
 * Describes a custom link click on an EventData, keyed by the feature item's id.
 */
package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.model.app.FeatureItem
import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.EventData

private class CustomLinkClicked(private val item: FeatureItem) : (EventData) -> Unit {
    override fun invoke(send: EventData): Unit = with(send) {
        event = "Custom Link Clicked"
        // A non-numeric id such as "abc" is reported as 0, because toIntOrNull returns null for
        // it.
        properties = mapOf(
            "customLinkId" to (item.id.toIntOrNull() ?: 0)
        )
    }
}
