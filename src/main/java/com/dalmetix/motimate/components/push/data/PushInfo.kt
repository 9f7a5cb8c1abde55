/*
 * Shared push metadata: silence flag, resolved type and urn.
 */
package com.dalmetix.motimate.components.push.data

interface PushInfo {
    val isPushSilent: Boolean
    val pushType: LoudPush.Type?
    val pushUrn: String?
}
