/*
 * Supplies the fixed log line onResume each time it is invoked.
 */
package com.dalmetix.motimate.utils.web

internal object OnResumeMessage: () -> String {

    override fun invoke() = "onResume"

}
