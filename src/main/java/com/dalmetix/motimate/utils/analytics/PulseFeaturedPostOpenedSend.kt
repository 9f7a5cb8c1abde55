package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.extensions.unicodeCharactersCount
import com.dalmetix.motimate.model.pulse.WallPost
import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.EventData

/**
 * Sets up the event data for Pulse featured post opened.
 */
internal class PulseFeaturedPostOpenedSend(
    private val post: WallPost,
) : (EventData) -> Unit {

    /**
     * @param send The event data to send to Amplitude.
     */
    override fun invoke(send: EventData) {
        send.event        = "Pulse Featured Post Opened"
        // The properties match Pulse Post Opened, so only the event name tells a featured post
        // apart from a regular one.
        send.properties   = mapOf(
            "groupId"         to post.group.id,
            "postId"          to post.id,
            "characterCount"  to post.text.unicodeCharactersCount(),
        )
    }

}
