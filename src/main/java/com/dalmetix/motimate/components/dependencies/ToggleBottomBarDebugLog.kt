/*
 * Function object that asks a remote log message builder to include a stack trace.
 */
package com.dalmetix.motimate.components.dependencies

import com.dalmetix.motimate.utils.Log

internal object ToggleBottomBarDebugLog: (Log.RemoteMessageBuilder) -> Unit {
    override fun invoke(debug: Log.RemoteMessageBuilder) { debug.stackTrace() }
}
