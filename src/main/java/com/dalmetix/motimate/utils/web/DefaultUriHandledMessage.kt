/*
 * Supplies a fixed log line for uris left to the web view by default.
 */
package com.dalmetix.motimate.utils.web

internal object DefaultUriHandledMessage: () -> String {

    override fun invoke() = "- Letting web view handle uri by default"

}
