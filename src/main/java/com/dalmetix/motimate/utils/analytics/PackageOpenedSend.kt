package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.model.training.Course
import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.EventData

/**
 * Sets up the event data for Package opened.
 */
internal class PackageOpenedSend(
    private val course: Course,
) : (EventData) -> Unit {

    /**
     * @param send The event data to send to Amplitude.
     */
    override fun invoke(send: EventData) {
        send.event        = "Package Opened"
        // Here motiCount comes straight from course.courseCount. The training events instead
        // derive it from section items through the channel.
        send.properties   = mapOf(
            "packageId"   to course.id,
            "motiCount"   to course.courseCount,
        )
    }

}
