/*
 * A log callback that writes user IDs and token through the subscriber's pushData member
 * extension, then passes the stored error to the builder.
 */
package com.dalmetix.motimate.components.push

import com.dalmetix.motimate.utils.Log

internal class StartNextAttemptWarnLog(
    private val subscriber: PushNotificationsSubscriber,
    private val userIDs: List<Long>,
    private val token: String,
    private val error: Throwable
) : (Log.RemoteMessageBuilder) -> Unit {

    override fun invoke(builder: Log.RemoteMessageBuilder) {
        with(subscriber) {
            builder.pushData(
                userIDs = this@StartNextAttemptWarnLog.userIDs,
                token = this@StartNextAttemptWarnLog.token
            )
        }
        // Called after pushData, so the error follows the token data.
        builder.throwable(error)
    }
}
