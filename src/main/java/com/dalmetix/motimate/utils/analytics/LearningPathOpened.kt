/*
 * Reports a learning path being opened, setting its id, its section count and its lockedOrder flag
 * on an EventData.
 */
package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.model.training.LearningPath
import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.EventData

private class LearningPathOpened(private val path: LearningPath) : (EventData) -> Unit {
    override fun invoke(send: EventData): Unit = with(send) {
        event = "Path Opened"
        // A null sections list is sent as a section count of 0.
        properties = mapOf(
            "pathId" to path.id,
            "sectionCount" to (path.sections?.size ?: 0),
            "lockedOrder" to path.lockedOrder
        )
    }
}
