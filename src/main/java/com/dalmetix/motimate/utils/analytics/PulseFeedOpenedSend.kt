package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.model.common.Group
import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.EventData

/**
 * Sets up the event data for Pulse feed opened.
 */
internal class PulseFeedOpenedSend(
    private val group: Group,
) : (EventData) -> Unit {

    /**
     * @param send The event data to send to Amplitude.
     */
    override fun invoke(send: EventData) {
        send.event      = "Pulse Feed Opened"
        // Only the group id is sent. Nothing about the feed's content goes with this event.
        send.properties = mapOf(
            "groupId"   to group.id,
        )
    }

}
