/*
 * Builds a log line with the raw text of an incoming web message.
 */
package com.dalmetix.motimate.utils.web

internal class WebToNativeMessage(private val raw: String): () -> String {

    override fun invoke() = "Web -> Native: $raw"

}
