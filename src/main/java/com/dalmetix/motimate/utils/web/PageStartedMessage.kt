/*
 * Builds a log line for a started page, where a null url prints as null.
 */
package com.dalmetix.motimate.utils.web

internal class PageStartedMessage(private val url: String?): () -> String {

    override fun invoke() = "onPageStared($url)"

}
