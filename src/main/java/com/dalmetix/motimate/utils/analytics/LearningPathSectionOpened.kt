/*
 * Describes opening one section of a learning path, taking the path id from the path and every
 * other property from the section.
 */
package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.model.training.LearningPath
import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.EventData

private class LearningPathSectionOpened(private val path: LearningPath, private val section: LearningPath.Section, private val channel: AmplitudeAnalyticsChannel) : (EventData) -> Unit {
    override fun invoke(send: EventData): Unit = with(send) {
        event = "Path Section Opened"
        // lockedOrder carries the section's isLocked value, and the moti and package counts come
        // from the channel helpers applied only to this section's items.
        properties = mapOf(
            "pathId" to path.id,
            "lockedOrder" to section.isLocked,
            "motiCount" to channel.motiCount(section.items),
            "packageCount" to channel.packageCount(section.items),
            "sectionId" to section.id
        )
    }
}
