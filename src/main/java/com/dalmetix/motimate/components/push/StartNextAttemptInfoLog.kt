/*
 * A log callback that hands user IDs and both tokens to the subscriber's pushData member
 * extension, which needs the subscriber as receiver.
 */
package com.dalmetix.motimate.components.push

import com.dalmetix.motimate.utils.Log

internal class StartNextAttemptInfoLog(
    private val subscriber: PushNotificationsSubscriber,
    private val userIDs: List<Long>,
    private val deviceToken: String,
    private val token: String
) : (Log.RemoteMessageBuilder) -> Unit {

    override fun invoke(builder: Log.RemoteMessageBuilder) {
        with(subscriber) {
            // The deviceToken field fills pushData's token parameter and the token field fills
            // originalToken.
            builder.pushData(
                userIDs = this@StartNextAttemptInfoLog.userIDs,
                token = this@StartNextAttemptInfoLog.deviceToken,
                originalToken = this@StartNextAttemptInfoLog.token
            )
        }
    }
}
