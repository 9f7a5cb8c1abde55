/*
 * Sets the leaderboard overview event on an EventData, counting one leaderboard per group in the
 * given list, so three groups report 3.
 */
package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.model.common.Group
import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.EventData

private class LeaderboardOpened(private val groups: List<Group>) : (EventData) -> Unit {
    override fun invoke(send: EventData): Unit = with(send) {
        event = "Leaderboard Opened"
        properties = mapOf(
            "leaderboardCount" to groups.size
        )
    }
}
