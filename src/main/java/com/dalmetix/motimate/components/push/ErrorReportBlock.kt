package com.dalmetix.motimate.components.push

import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.utils.Log

/**
 * Holds one failure's user and error; invoke fills a Log.RemoteMessageBuilder, so an instance can
 * serve as the message callback.
 */
internal class ErrorReportBlock(private val subscriber: PushNotificationsSubscriber, private val userProfile: AuthenticatedUserProfile,
    private val e: Throwable) {

    // Attaches the failing user's id and the error to the remote log message.
    operator fun invoke(builder: Log.RemoteMessageBuilder) {
        with(subscriber) { builder.pushData(listOf(userProfile.id)) }
        builder.throwable(e)
    }
}
