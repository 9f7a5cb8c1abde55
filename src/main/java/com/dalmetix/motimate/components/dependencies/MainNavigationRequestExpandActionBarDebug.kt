/*
 * Stateless function object whose single step is calling stackTrace on the supplied remote log
 * builder.
 */
package com.dalmetix.motimate.components.dependencies

import com.dalmetix.motimate.utils.Log

internal object MainNavigationRequestExpandActionBarDebug : (Log.RemoteMessageBuilder) -> Unit {

    override fun invoke(Debug: Log.RemoteMessageBuilder) {
        Debug.stackTrace()
    }
}
