package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.extensions.unicodeCharactersCount
import com.dalmetix.motimate.model.pulse.WallPost
import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.EventData

/**
 * Sets up the event data for Pulse post opened.
 */
internal class PulsePostOpenedSend(
    private val post: WallPost,
) : (EventData) -> Unit {

    /**
     * @param send The event data to send to Amplitude.
     */
    override fun invoke(send: EventData) {
        send.event        = "Pulse Post Opened"
        // characterCount uses unicodeCharactersCount on the post text rather than the string's
        // length. The properties match Pulse Featured Post Opened.
        send.properties   = mapOf(
            "groupId"         to post.group.id,
            "postId"          to post.id,
            "characterCount"  to post.text.unicodeCharactersCount(),
        )
    }

}
