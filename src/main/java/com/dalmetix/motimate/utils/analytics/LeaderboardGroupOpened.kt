/*
 * Describes one leaderboard group on an EventData, splitting its items by type into a user count
 * and a group count.
 */
package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.model.training.LeaderboardContainer
import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.EventData

private class LeaderboardGroupOpened(private val groupId: Long?, private val items: List<LeaderboardContainer.Item>?) : (EventData) -> Unit {
    override fun invoke(send: EventData): Unit = with(send) {
        event = "Leaderboard Group Opened"

        // Items of any other type go into neither total, and a null list gives 0 for both.
        val userCount = items?.count { it.type == LeaderboardContainer.Type.USER } ?: 0
        val groupCount = items?.count { it.type == LeaderboardContainer.Type.GROUP } ?: 0

        // A null groupId is sent as 0L.
        properties = mapOf(
            "groupId" to (groupId ?: 0L),
            "userCount" to userCount,
            "groupCount" to groupCount
        )
    }
}
