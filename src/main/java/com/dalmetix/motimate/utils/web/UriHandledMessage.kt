/*
 * Picks one of two log lines, depending on whether the uri was handled manually.
 */
package com.dalmetix.motimate.utils.web

internal class UriHandledMessage(private val manually: Boolean): () -> String {

    override fun invoke() = "- ${if (manually) "Handled manually" else "Letting web view handle uri"}"

}
