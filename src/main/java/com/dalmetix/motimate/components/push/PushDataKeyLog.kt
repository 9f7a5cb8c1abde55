/*
 * Writes two token-presence flags, and the raw token only when sensitive logging is allowed.
 */
package com.dalmetix.motimate.components.push

import com.dalmetix.motimate.utils.Log

internal class PushDataKeyLog(
    private val token: String?,
    private val originalToken: String?
) : (Log.RemoteMessageBuilder) -> Unit {

    override fun invoke(builder: Log.RemoteMessageBuilder) {
        builder.key("is_provided", token != null)
        // For example, a set token with a null originalToken makes both is_provided and is_fetched
        // true.
        builder.key("is_fetched", originalToken == null)
        if (Log.canLogSensitiveData()) {
            // This writes null when no token was given.
            builder.key("token", token)
        }
    }
}
