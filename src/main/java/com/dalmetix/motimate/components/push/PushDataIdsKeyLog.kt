/*
 * Writes a user ID count, and the raw IDs only when sensitive logging is allowed.
 */
package com.dalmetix.motimate.components.push

import com.dalmetix.motimate.utils.Log

internal class PushDataIdsKeyLog(
    private val userIDs: List<Long>?
) : (Log.RemoteMessageBuilder) -> Unit {

    override fun invoke(builder: Log.RemoteMessageBuilder) {
        // A null list counts as 0; for example, [5, 7] gives 2.
        builder.key("count", userIDs?.size ?: 0)
        if (Log.canLogSensitiveData()) {
            builder.key("ids", userIDs)
        }
    }
}
