/*
 * Turns a sent task into the event name and properties that are written onto an EventData.
 */
package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.extensions.unicodeCharactersCount
import com.dalmetix.motimate.model.tasks.SentTask

internal class TaskSentOpenedEvent(
    private val task: SentTask,
) : (AmplitudeAnalyticsChannel.EventData) -> Unit {
    override fun invoke(send: AmplitudeAnalyticsChannel.EventData) {
        send.event = "Task Sent Viewed"
        // The text is counted directly with no fallback, and recipientCount is taken as the task
        // reports it.
        send.properties = mapOf(
            "taskId" to task.id,
            "recipientCount" to task.peopleSentToCount,
            "optionCount" to task.options.size,
            "characterCount" to task.text.unicodeCharactersCount(),
        )
    }
}
