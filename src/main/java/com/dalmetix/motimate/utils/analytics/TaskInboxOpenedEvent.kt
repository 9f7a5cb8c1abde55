/*
 * Turns a received task into the event name and properties that are written onto an EventData.
 */
package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.extensions.unicodeCharactersCount
import com.dalmetix.motimate.model.tasks.InboxTask

internal class TaskInboxOpenedEvent(
    private val task: InboxTask,
) : (AmplitudeAnalyticsChannel.EventData) -> Unit {
    override fun invoke(send: AmplitudeAnalyticsChannel.EventData) {
        send.event = "Task Received Viewed"
        // Null task text gives a characterCount of 0, so all three keys are always set.
        send.properties = mapOf(
            "taskId" to task.id,
            "optionCount" to task.optionsWithSelection.size,
            "characterCount" to (task.text?.unicodeCharactersCount() ?: 0),
        )
    }
}
