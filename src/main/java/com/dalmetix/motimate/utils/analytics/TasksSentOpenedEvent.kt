/*
 * Wraps the number of sent tasks into an analytics event that is written onto an EventData.
 */
package com.dalmetix.motimate.utils.analytics

internal class TasksSentOpenedEvent(
    private val sentCount: Int,
) : (AmplitudeAnalyticsChannel.EventData) -> Unit {
    override fun invoke(send: AmplitudeAnalyticsChannel.EventData) {
        send.event = "Tasks Sent Opened"
        // Only this single property is set for the event.
        send.properties = mapOf(
            "taskSentCount" to sentCount,
        )
    }
}
