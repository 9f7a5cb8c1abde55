/*
 * Supplies a fixed log line for messages that yield no parsed component.
 */
package com.dalmetix.motimate.utils.web

internal object NoComponentParsedMessage: () -> String {

    override fun invoke() = "No component parsed, ignoring"

}
