/*
 * Models a notification holding a localization key and arguments, icon data, an optional urn, a
 * seen flag and a creation time, and can turn itself into a LoudPush whose Apple alert carries the
 * key and arguments; Wrapper groups a list of notifications and Count holds one number.
 */
package com.dalmetix.motimate.model.notifications

import com.dalmetix.motimate.components.push.data.LoudPush
import java.util.Date

data class Notification(
    val id: Int,
    val locKey: String?,
    val locArgs: List<String>,
    val iconUrl: String,
    val iconColor: String,
    val smallIconUrl: String,
    val smallIconColor: String,
    val urn: String?,
    val seen: Boolean,
    val createdAt: Date
) {

    /**
     * Recomputed on every read as the inverse of seen.
     */
    val isNew
        get() = !this.seen

    // Builds a push from this notification; null when the key or the urn is missing.
    val push: LoudPush?
        get() {
            val locKey = this.locKey ?: return null
            val urn = this.urn ?: return null

            val alert = LoudPush.ApplePushService.Alert(
                locKey,
                this.locArgs
            )

            // Only the urn and the Apple alert are passed, and the last three arguments stay null.
            return LoudPush(
                urn,
                LoudPush.ApplePushService(alert),
                null,
                null,
                null
            )
        }

    data class Wrapper(
        val notifications: List<Notification>
    )

    data class Count(
        val count: Int
    )

}
