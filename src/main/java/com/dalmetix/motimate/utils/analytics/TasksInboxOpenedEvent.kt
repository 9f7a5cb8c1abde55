/*
 * Wraps the counts of completed and incomplete received tasks into an analytics event that is
 * written onto an EventData.
 */
package com.dalmetix.motimate.utils.analytics

internal class TasksInboxOpenedEvent(
    private val completedCount: Int,
    private val incompleteCount: Int,
) : (AmplitudeAnalyticsChannel.EventData) -> Unit {
    override fun invoke(send: AmplitudeAnalyticsChannel.EventData) {
        send.event = "Tasks Received Opened"
        // Both counts are sent unchanged under these exact key names.
        send.properties = mapOf(
            "taskCompletedCount" to completedCount,
            "taskIncompletedCount" to incompleteCount,
        )
    }
}
