/*
 * Builds a log line that quotes the script text in backticks when invoked.
 */
package com.dalmetix.motimate.utils.web

internal class EvaluatingScriptMessage(private val script: String): () -> String {

    override fun invoke() = "Evaluating JS `$script`"

}
