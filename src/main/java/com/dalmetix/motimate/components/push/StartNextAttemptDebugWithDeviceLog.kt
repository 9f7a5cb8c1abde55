/*
 * A log callback that forwards user IDs, a device token and a token to the subscriber's pushData
 * member extension inside with(subscriber).
 */
package com.dalmetix.motimate.components.push

import com.dalmetix.motimate.utils.Log

internal class StartNextAttemptDebugWithDeviceLog(
    private val subscriber: PushNotificationsSubscriber,
    private val userIDs: List<Long>,
    private val deviceToken: String,
    private val token: String
) : (Log.RemoteMessageBuilder) -> Unit {

    override fun invoke(builder: Log.RemoteMessageBuilder) {
        with(subscriber) {
            // deviceToken goes to the token parameter and this object's token goes to
            // originalToken, crossing the names.
            builder.pushData(
                userIDs = this@StartNextAttemptDebugWithDeviceLog.userIDs,
                token = this@StartNextAttemptDebugWithDeviceLog.deviceToken,
                originalToken = this@StartNextAttemptDebugWithDeviceLog.token
            )
        }
    }
}
