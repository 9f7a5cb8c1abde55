/*
 * Turns a raw push payload string into a silent-push model that carries badge counters and a
 * recipient id but no URN or type. The payload is read twice: first as a generic JSON map to check
 * its "aps" object, then deserialized whole through the shared JsonProvider, with any exception
 * logged and turned into null.
 */
package com.dalmetix.motimate.components.push.data

import com.dalmetix.motimate.extensions.asJsonMap
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.utils.Log

data class SilentPush(
    val aps: ApplePushService,
    override val tasksBadge: Int?,
    override val notificationsBadge: Int?,
    override val recipientId: String?
) : PushCounters, PushRecipients, PushInfo {

    data class ApplePushService(val contentAvailable: Int, val badge: Int)

    /**
     * Typed Nothing?, these two can only ever be null.
     */
    override val pushUrn: Nothing? = null
    override val pushType: Nothing? = null
    override val isPushSilent: Boolean = true

    companion object {
        // Only payloads whose "aps" object carries "content-available" are parsed as silent pushes.
        fun fromPayload(payload: String?): SilentPush? {
            if (payload == null) return null
            return try {
                // A missing or non-object "aps" returns null here without logging.
                val aps = payload.asJsonMap()["aps"] as? Map<*, *> ?: return null
                if (!aps.containsKey("content-available")) return null
                JsonProvider.json.fromJson(payload, SilentPush::class.java)
            } catch (t: Throwable) {
                Log.w("Push") { "Failed parsing silent push payload $payload: $t" }
                null
            }
        }
    }
}
