/*
 * Fills an EventData passed in by the caller with the Playlist Opened event for one training
 * section. The moti, package and path counts come from the channel's counting methods, applied to
 * that section's items.
 */
package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.model.oneapp.TrainingSection
import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.EventData

/**
 * Sets up the event data for Playlist opened.
 */
internal class PlaylistOpenedSend(
    private val section: TrainingSection,
    private val channel: AmplitudeAnalyticsChannel,
) : (EventData) -> Unit {

    /**
     * @param send The event data to send to Amplitude.
     */
    override fun invoke(send: EventData) {
        send.event        = "Playlist Opened"
        // If the section has no id, playlistNumber falls back to 0L, so the property is never
        // null.
        send.properties   = mapOf(
            "assignmentCompletedCount" to section.completedItemsCount,
            "assignmentCount"          to section.itemsCount,
            "motiCount"                to channel.motiCount(section.items),
            "packageCount"             to channel.packageCount(section.items),
            "pathCount"                to channel.pathCount(section.items),
            "playlistNumber"           to (section.id ?: 0L),
        )
    }

}
