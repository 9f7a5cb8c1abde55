/*
 * Builds a log line with the raw text that failed to parse and the error's string form.
 */
package com.dalmetix.motimate.utils.web

internal class ParsingFailedMessage(
    private val raw: String,
    private val e: Throwable,
): () -> String {

    override fun invoke() = "Failed parsing message $raw - $e"

}
