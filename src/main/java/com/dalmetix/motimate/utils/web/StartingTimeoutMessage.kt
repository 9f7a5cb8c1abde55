/*
 * Builds a log line stating the timeout period when invoked.
 */
package com.dalmetix.motimate.utils.web

internal class StartingTimeoutMessage(private val period: Long): () -> String {

    override fun invoke() = "Starting timeout timer of ${period}ms"

}
