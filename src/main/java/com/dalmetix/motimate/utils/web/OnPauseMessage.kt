/*
 * Supplies the fixed log line onPause each time it is invoked.
 */
package com.dalmetix.motimate.utils.web

internal object OnPauseMessage: () -> String {

    override fun invoke() = "onPause"

}
