/*
 * Supplies a fixed log line for handling an auth:revoke message.
 */
package com.dalmetix.motimate.utils.web

internal object HandlingAuthRevokeMessage: () -> String {

    override fun invoke() = "Handling auth:revoke"

}
