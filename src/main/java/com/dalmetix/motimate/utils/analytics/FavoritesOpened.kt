/*
 * Sets the favorites event on an EventData, copying the moti and path counts that the caller has
 * already computed, without checking them.
 */
package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.EventData

private class FavoritesOpened(private val motisCount: Int, private val pathsCount: Int) : (EventData) -> Unit {
    override fun invoke(send: EventData): Unit = with(send) {
        event = "Favorites Opened"
        properties = mapOf(
            "motiCount" to motisCount,
            "pathCount" to pathsCount
        )
    }
}
