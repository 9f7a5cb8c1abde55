package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.EventData
import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.Iteration

/**
 * A message that explains why the event is being ignored.
 */
internal class IgnoredEventMessage(
    private val data: EventData,
    private val iteration: Iteration,
    private val channel: AmplitudeAnalyticsChannel,
) : () -> String {

    /**
     * @return A message that explains why the event is being ignored.
     */
    override fun invoke(): String {
        // The limit is looked up for the current build flavor. A flavor with no entry prints
        // "null" after the ">" sign.
        val limitSet  = channel.flavorLimits[AppInfo.buildFlavor()]
        val byLimit   = "$iteration > ${limitSet?.iteration}"
        return "${data.event} ignored: iteration $byLimit"
    }

}
