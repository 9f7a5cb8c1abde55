/*
 * Supplies a fixed log line for a completed load and a cancelled timer.
 */
package com.dalmetix.motimate.utils.web

internal object LoadCompletedMessage: () -> String {

    override fun invoke() = "Loading completed, cancelling timer"

}
