/*
 * Builds a log line with both refresh flags, either of which may be null and then prints as null.
 */
package com.dalmetix.motimate.utils.web

internal class UpdatingRefreshViewMessage(
    private val isRefreshing: Boolean?,
    private val isEnabled: Boolean?,
): () -> String {

    override fun invoke() = "updating refresh view: isRefreshing=$isRefreshing isEnabled=$isEnabled"

}
