/*
 * A log callback that passes user IDs and token to the subscriber's pushData member extension,
 * which can only be called with the subscriber as receiver.
 */
package com.dalmetix.motimate.components.push

import com.dalmetix.motimate.utils.Log

internal class StartNextAttemptVerboseRetryLog(
    private val subscriber: PushNotificationsSubscriber,
    private val userIDs: List<Long>,
    private val token: String
) : (Log.RemoteMessageBuilder) -> Unit {

    override fun invoke(builder: Log.RemoteMessageBuilder) {
        with(subscriber) {
            builder.pushData(
                userIDs = this@StartNextAttemptVerboseRetryLog.userIDs,
                token = this@StartNextAttemptVerboseRetryLog.token
            )
        }
    }
}
