package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.extensions.toFilenameExtension
import com.dalmetix.motimate.model.pulse.WallPost
import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.EventData

/**
 * Sets up the event data for Pulse post attachment opened.
 */
internal class PulsePostAttachmentOpenedSend(
    private val post: WallPost,
    private val url: String,
) : (EventData) -> Unit {

    /**
     * @param send The event data to send to Amplitude.
     */
    override fun invoke(send: EventData) {
        send.event        = "Pulse Post Attachment Opened"
        // Dots are stripped and a missing extension becomes an empty string, so the property is
        // never null. For example, ".pdf" gives "pdf".
        send.properties   = mapOf(
            "groupId"   to post.group.id,
            "postId"    to post.id,
            "fileExtension"    to (url.toFilenameExtension().second
                ?.replace(".", "")
                ?: ""),
        )
    }

}
