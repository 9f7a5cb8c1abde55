/*
 * Builds a log line for a finished page, where a null url prints as null.
 */
package com.dalmetix.motimate.utils.web

internal class PageFinishedMessage(private val url: String?): () -> String {

    override fun invoke() = "onPageFinished($url)"

}
