/*
 * Supplies a fixed log line for a load timeout that expires before loading completes.
 */
package com.dalmetix.motimate.utils.web

internal object LoadTimeoutExpiredMessage: () -> String {

    override fun invoke() = "Load timeout timer expired before load completed, notifying listener"

}
