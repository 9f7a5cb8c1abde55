/*
 * A log callback that writes user IDs and both tokens through the subscriber's pushData member
 * extension, then gives the stored error to the builder.
 */
package com.dalmetix.motimate.components.push

import com.dalmetix.motimate.utils.Log

internal class StartNextAttemptWarnErrorLog(
    private val subscriber: PushNotificationsSubscriber,
    private val userIDs: List<Long>,
    private val deviceToken: String,
    private val token: String,
    private val error: Throwable
) : (Log.RemoteMessageBuilder) -> Unit {

    override fun invoke(builder: Log.RemoteMessageBuilder) {
        with(subscriber) {
            // deviceToken feeds pushData's token parameter and this object's token feeds
            // originalToken.
            builder.pushData(
                userIDs = this@StartNextAttemptWarnErrorLog.userIDs,
                token = this@StartNextAttemptWarnErrorLog.deviceToken,
                originalToken = this@StartNextAttemptWarnErrorLog.token
            )
        }
        // Runs only after pushData returns, so the error comes last.
        builder.throwable(error)
    }
}
