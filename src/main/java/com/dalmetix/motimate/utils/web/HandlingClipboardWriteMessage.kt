/*
 * Supplies a fixed log line for handling a clipboard:writeText message.
 */
package com.dalmetix.motimate.utils.web

internal object HandlingClipboardWriteMessage: () -> String {

    override fun invoke() = "Handling clipboard:writeText"

}
