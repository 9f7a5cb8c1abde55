package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.EventData

/**
 * Sets up the event data for Pulse opened.
 */
internal class PulseOpenedSend(
    private val allGroupIds: List<Long>?,
    private val favoriteGroupIds: List<Long>?,
) : (EventData) -> Unit {

    /**
     * @param send The event data to send to Amplitude.
     */
    override fun invoke(send: EventData) {
        send.event        = "Pulse Opened"
        // A null id list reports a count of 0, the same as an empty list, so the two cannot be
        // told apart.
        send.properties   = mapOf(
            "groupCount"          to (allGroupIds?.size ?: 0),
            "favoriteGroupCount"  to (favoriteGroupIds?.size ?: 0),
        )
    }

}
