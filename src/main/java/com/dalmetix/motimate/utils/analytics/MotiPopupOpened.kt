/*
 * Fills an EventData with the moti-details-viewed event for a course, with the same id and
 * duration properties as the moti-started event.
 */
package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.model.training.Course
import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.EventData

private class MotiPopupOpened(private val moti: Course) : (EventData) -> Unit {
    override fun invoke(send: EventData): Unit = with(send) {
        event = "Moti Details Viewed"
        // A missing estimatedTime is reported as 0.
        properties = mapOf(
            "motiId" to moti.id,
            "estimatedDuration" to (moti.estimatedTime ?: 0)
        )
    }
}
