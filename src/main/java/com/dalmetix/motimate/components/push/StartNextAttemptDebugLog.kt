/*
 * A log callback that forwards its user IDs and token to the subscriber's pushData member
 * extension, called with the subscriber as receiver.
 */
package com.dalmetix.motimate.components.push

import com.dalmetix.motimate.utils.Log

internal class StartNextAttemptDebugLog(
    private val subscriber: PushNotificationsSubscriber,
    private val userIDs: List<Long>,
    private val token: String
) : (Log.RemoteMessageBuilder) -> Unit {

    override fun invoke(builder: Log.RemoteMessageBuilder) {
        with(subscriber) {
            builder.pushData(
                userIDs = this@StartNextAttemptDebugLog.userIDs,
                token = this@StartNextAttemptDebugLog.token
            )
        }
    }
}
