/*
 * Fills an EventData passed in by the caller with the My Training Opened event, whose properties
 * are totals over every given training section. The moti, package and path counts come from the
 * channel's counting methods, applied to each section's items.
 */
package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.model.oneapp.TrainingSection
import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.EventData

/**
 * Sets up the event data for My Training screen opened.
 */
internal class MyTrainingOpenedSend(
    private val sections: List<TrainingSection>,
    private val channel: AmplitudeAnalyticsChannel,
) : (EventData) -> Unit {

    /**
     * @param send The event data to send to Amplitude.
     */
    override fun invoke(send: EventData) {
        send.event        = "My Training Opened"
        // Each count is summed over the sections. For sections with 3 and 5 items, assignmentCount
        // is 8 and playlistCount is 2. An empty list gives 0 for every property.
        send.properties   = mapOf(
            "assignmentCompletedCount" to sections.sumOf { it.completedItemsCount },
            "assignmentCount"          to sections.sumOf { it.itemsCount           },
            "motiCount"                to sections.sumOf { section ->
                channel.motiCount(section.items)
            },
            "packageCount"             to sections.sumOf { section ->
                channel.packageCount(section.items)
            },
            "pathCount"                to sections.sumOf { section ->
                channel.pathCount(section.items)
            },
            "playlistCount"            to sections.size,
        )
    }

}
