/*
 * A log callback that passes only user IDs and originalToken to the subscriber's pushData member
 * extension, inside with(subscriber).
 */
package com.dalmetix.motimate.components.push

import com.dalmetix.motimate.utils.Log

internal class StartNextAttemptWarnNullDeviceLog(
    private val subscriber: PushNotificationsSubscriber,
    private val userIDs: List<Long>,
    private val token: String
) : (Log.RemoteMessageBuilder) -> Unit {

    override fun invoke(builder: Log.RemoteMessageBuilder) {
        // Leaves the token parameter at its default
        with(subscriber) {
            // This object's token field feeds originalToken rather than the token parameter,
            // unlike the callbacks that pass a token directly.
            builder.pushData(
                userIDs = this@StartNextAttemptWarnNullDeviceLog.userIDs,
                originalToken = this@StartNextAttemptWarnNullDeviceLog.token
            )
        }
    }
}
