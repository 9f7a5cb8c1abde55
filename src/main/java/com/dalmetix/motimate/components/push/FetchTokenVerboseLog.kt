/*
 * A log callback that writes its user IDs and token into the builder through the subscriber's
 * pushData member extension, which is only callable while the subscriber is an implicit receiver.
 */
package com.dalmetix.motimate.components.push

import com.dalmetix.motimate.utils.Log

internal class FetchTokenVerboseLog(
    private val subscriber: PushNotificationsSubscriber,
    private val userIDs: List<Long>,
    private val token: String
) : (Log.RemoteMessageBuilder) -> Unit {

    override fun invoke(builder: Log.RemoteMessageBuilder) {
        // pushData is a member extension of the subscriber
        with(subscriber) {
            // The this@ qualifiers bind these arguments to this object's fields, so like-named
            // subscriber members inside with cannot capture them.
            builder.pushData(
                userIDs = this@FetchTokenVerboseLog.userIDs,
                token = this@FetchTokenVerboseLog.token
            )
        }
    }
}
