package com.dalmetix.motimate.components.dependencies

import com.dalmetix.motimate.utils.Log

/**
 * Builds the remote log entry for failed login requests.
 *
 * @param e The exception that caused the login failure.
 */
internal class LoginFailureLog(
    private val e: Throwable
) : (Log.RemoteMessageBuilder) -> Unit {
    /**
     * Only the exception is attached to the entry, and no message text is set here.
     */
    override fun invoke(builder: Log.RemoteMessageBuilder) {
        builder.throwable(e)
    }
}
