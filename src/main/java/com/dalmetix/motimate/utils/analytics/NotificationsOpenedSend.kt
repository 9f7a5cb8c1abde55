package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.model.notifications.Notification
import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.EventData

/**
 * Sets up the event data for Notifications view opened.
 */
internal class NotificationsOpenedSend(
    private val notifications: List<Notification>,
) : (EventData) -> Unit {

    /**
     * @param send The event data to send to Amplitude.
     */
    override fun invoke(send: EventData) {
        send.event        = "Notifications Viewed"
        // The seen flag splits the list in two, so both counts always add up to the list size; 5
        // notifications with 2 seen give 2 and 3.
        send.properties   = mapOf(
            "readNotificationCount"   to notifications.count { notification ->  notification.seen  },
            "unreadNotificationCount" to notifications.count { notification -> !notification.seen  },
        )
    }

}
