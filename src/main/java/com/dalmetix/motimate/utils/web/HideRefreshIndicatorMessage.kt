/*
 * Supplies the fixed log line hideRefreshIndicator each time it is invoked.
 */
package com.dalmetix.motimate.utils.web

internal object HideRefreshIndicatorMessage: () -> String {

    override fun invoke() = "hideRefreshIndicator"

}
