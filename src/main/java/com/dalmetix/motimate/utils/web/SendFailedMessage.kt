/*
 * Builds a log line with the raw text of the unsent command and its error.
 */
package com.dalmetix.motimate.utils.web

internal class SendFailedMessage(
    private val command: WebCommand,
    private val e: Throwable,
): () -> String {

    override fun invoke() = "Failed sending ${command.raw} - $e"

}
