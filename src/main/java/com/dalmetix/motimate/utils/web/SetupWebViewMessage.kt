/*
 * Supplies a fixed log line for the start of web view setup.
 */
package com.dalmetix.motimate.utils.web

internal object SetupWebViewMessage: () -> String {

    override fun invoke() = "Setting up web view"

}
