/*
 * Fills in a remote log message for showing the action bar by calling stackTrace() on the builder.
 */
package com.dalmetix.motimate.components.dependencies

import com.dalmetix.motimate.utils.Log

internal object ShowActionBarLogDebug : (Log.RemoteMessageBuilder) -> Unit {
    override fun invoke(builder: Log.RemoteMessageBuilder) {
        builder.stackTrace()
    }
}
