/*
 * Builds a log line that quotes the failed script and gives the error's string form.
 */
package com.dalmetix.motimate.utils.web

internal class ScriptFailedMessage(
    private val script: String,
    private val e: Throwable,
): () -> String {

    override fun invoke() = "JS `$script` failed: $e"

}
