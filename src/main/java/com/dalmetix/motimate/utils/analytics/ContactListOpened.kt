/*
 * Sets an EventData's event name and properties for the contact list, reporting the user count it
 * is given.
 */
package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.EventData

private class ContactListOpened(private val usersCount: Int) : (EventData) -> Unit {
    override fun invoke(send: EventData): Unit = with(send) {
        event = "Contact List Opened"
        // groupId is always 0 here, unlike in the contact-details event.
        properties = mapOf(
            "groupId" to 0,
            "userCount" to usersCount
        )
    }
}
