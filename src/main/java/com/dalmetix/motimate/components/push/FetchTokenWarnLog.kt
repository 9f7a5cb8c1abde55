/*
 * A log callback that adds user IDs and token through the subscriber's pushData member extension,
 * then hands the stored error to the builder.
 */
package com.dalmetix.motimate.components.push

import com.dalmetix.motimate.utils.Log

internal class FetchTokenWarnLog(
    private val subscriber: PushNotificationsSubscriber,
    private val userIDs: List<Long>,
    private val token: String,
    private val error: Throwable,
) : (Log.RemoteMessageBuilder) -> Unit {

    override fun invoke(builder: Log.RemoteMessageBuilder) {
        // with makes the subscriber an implicit receiver, which is required to call its member
        // extension pushData on the builder.
        with(subscriber) {
            builder.pushData(
                userIDs = this@FetchTokenWarnLog.userIDs,
                token = this@FetchTokenWarnLog.token
            )
        }
        // Called after pushData, so the error goes to the builder last.
        builder.throwable(error)
    }
}
