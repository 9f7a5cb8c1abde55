/*
 * A log callback that passes its user IDs and token to the subscriber's pushData member extension,
 * with the subscriber brought in as receiver by with.
 */
package com.dalmetix.motimate.components.push

import com.dalmetix.motimate.utils.Log

internal class RescheduleAttemptDebugLog(
    private val subscriber: PushNotificationsSubscriber,
    private val userIDs: List<Long>,
    private val token: String
) : (Log.RemoteMessageBuilder) -> Unit {

    override fun invoke(builder: Log.RemoteMessageBuilder) {
        with(subscriber) {
            builder.pushData(
                userIDs = this@RescheduleAttemptDebugLog.userIDs,
                token = this@RescheduleAttemptDebugLog.token
            )
        }
    }
}
