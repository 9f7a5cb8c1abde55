package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.EventData

/**
 * Builds the error message for a missing event name.
 */
internal class MissingEventNameMessage(
    private val data: EventData,
) : () -> String {

    /**
     * Builds the error message for a missing event name.
     * @return The error message naming the calling method and the event properties.
     */
    override fun invoke(): String {
        // The method that requested the event sits four frames up the stack.
        val index = Throwable().stackTrace[4].methodName
        // The frame index depends on the call depth down to here. Adding or removing a wrapper
        // call shifts which method name is reported.
        return "Event name is missing for $index, properties: ${data.properties}"
    }

}
