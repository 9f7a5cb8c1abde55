/*
 * A log callback that forwards its user IDs and token to the subscriber's pushData member
 * extension, with the subscriber as implicit receiver.
 */
package com.dalmetix.motimate.components.push

import com.dalmetix.motimate.utils.Log

internal class StartNextAttemptWarnTokenLog(
    private val subscriber: PushNotificationsSubscriber,
    private val userIDs: List<Long>,
    private val token: String
) : (Log.RemoteMessageBuilder) -> Unit {

    override fun invoke(builder: Log.RemoteMessageBuilder) {
        with(subscriber) {
            builder.pushData(
                userIDs = this@StartNextAttemptWarnTokenLog.userIDs,
                token = this@StartNextAttemptWarnTokenLog.token
            )
        }
    }
}
