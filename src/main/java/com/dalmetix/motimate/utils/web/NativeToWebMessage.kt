/*
 * Builds a log line with the raw text of an outgoing command.
 */
package com.dalmetix.motimate.utils.web

internal class NativeToWebMessage(private val command: WebCommand): () -> String {

    override fun invoke() = "Native -> Web: ${command.raw}"

}
