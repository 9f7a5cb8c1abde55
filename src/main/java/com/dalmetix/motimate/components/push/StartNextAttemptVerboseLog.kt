/*
 * A log callback that forwards its user IDs and token to the subscriber's pushData member
 * extension, called inside with(subscriber).
 */
package com.dalmetix.motimate.components.push

import com.dalmetix.motimate.utils.Log

internal class StartNextAttemptVerboseLog(
    private val subscriber: PushNotificationsSubscriber,
    private val userIDs: List<Long>,
    private val token: String
) : (Log.RemoteMessageBuilder) -> Unit {

    override fun invoke(builder: Log.RemoteMessageBuilder) {
        with(subscriber) {
            builder.pushData(
                userIDs = this@StartNextAttemptVerboseLog.userIDs,
                token = this@StartNextAttemptVerboseLog.token
            )
        }
    }
}
