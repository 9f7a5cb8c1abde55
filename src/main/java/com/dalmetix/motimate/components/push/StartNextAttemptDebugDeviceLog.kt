/*
 * A log callback that passes user IDs and two tokens to the subscriber's pushData member
 * extension, which is reachable only inside with(subscriber).
 */
package com.dalmetix.motimate.components.push

import com.dalmetix.motimate.utils.Log

internal class StartNextAttemptDebugDeviceLog(
    private val subscriber: PushNotificationsSubscriber,
    private val userIDs: List<Long>,
    private val deviceToken: String,
    private val token: String
) : (Log.RemoteMessageBuilder) -> Unit {

    override fun invoke(builder: Log.RemoteMessageBuilder) {
        with(subscriber) {
            // The deviceToken field feeds pushData's token parameter and the token field feeds
            // originalToken, so the field names and parameter names do not match one-to-one.
            builder.pushData(
                userIDs = this@StartNextAttemptDebugDeviceLog.userIDs,
                token = this@StartNextAttemptDebugDeviceLog.deviceToken,
                originalToken = this@StartNextAttemptDebugDeviceLog.token
            )
        }
    }
}
