/*
 * Fills an EventData with the moti-started event for a course, reporting its id and estimated
 * duration.
 */
package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.model.training.Course
import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.EventData

private class MotiDetailsOpened(private val moti: Course) : (EventData) -> Unit {
    override fun invoke(send: EventData): Unit = with(send) {
        event = "Moti Started"
        // A null estimatedTime is sent as 0.
        properties = mapOf(
            "motiId" to moti.id,
            "estimatedDuration" to (moti.estimatedTime ?: 0)
        )
    }
}
