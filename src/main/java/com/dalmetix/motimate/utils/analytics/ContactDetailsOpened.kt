/*
 * Fills an analytics EventData with a contact-details event carrying the group id.
 */
package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.EventData

private class ContactDetailsOpened(private val groupId: Long?) : (EventData) -> Unit {
    override fun invoke(send: EventData): Unit = with(send) {
        // A null or negative id leaves event and properties untouched, so -1 sets nothing while 0
        // passes.
        if (groupId != null && groupId >= 0) {
            event = "Contact Details Viewed"
            properties = mapOf(
                "groupId" to groupId
            )
        }
    }
}
