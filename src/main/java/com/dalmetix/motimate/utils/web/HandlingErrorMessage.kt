/*
 * Builds a log line with the error code, which prints as null when absent.
 */
package com.dalmetix.motimate.utils.web

internal class HandlingErrorMessage(private val code: Int?): () -> String {

    override fun invoke() = "Handling error $code"

}
