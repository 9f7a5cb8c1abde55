/*
 * Supplies a fixed log line for a failed load that notifies the timeout listener.
 */
package com.dalmetix.motimate.utils.web

internal object LoadFailedMessage: () -> String {

    override fun invoke() = "Loading failed, notifying load timeout listener"

}
