/*
 * Turns a raw remote notification payload into a displayable alert and the data a notification
 * needs. fromPayload rejects payloads that have no "aps" map or that carry "content-available",
 * parses the rest with Gson, and keeps the raw payload in payloadString. Type resolves the alert's
 * loc-key to a known case, and message builds text from that case's string resource or from the
 * loc-args. notificationData combines that text with a group id, taken from the post id in the
 * urn, and an extras Bundle for the notification. allowed lists the type keys that the server
 * features enable.
 */
package com.dalmetix.motimate.components.push.data

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.core.net.toUri
import com.google.gson.annotations.SerializedName
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.asJsonMap
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.oneapp.ServerFeatures
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.deeplink.DeepLink
import com.dalmetix.motimate.utils.deeplink.WallPostCommentDeepLink
import com.dalmetix.motimate.utils.deeplink.WallPostDeepLink

/**
 * A remote notification with an alert that is displayed to the user.
 */
data class LoudPush(
    val urn: String?,
    val aps: ApplePushService,
    override val tasksBadge: Int?,
    override val notificationsBadge: Int?,
    override val recipientId: String?
) : PushCounters, PushRecipients, PushInfo {

    /**
     * Only fromPayload sets this, after parsing; otherwise it stays null and notificationData
     * stores a null payload in the extras.
     */
    var payloadString: String? = null

    val hasUrn: Boolean
        get() = urn != null

    /**
     * A payload carrying content-available never reaches this class, because fromPayload returns
     * null for it.
     */
    override val isPushSilent: Boolean = false
    override val pushUrn: String?
        get() = urn

    /**
     * Null when the loc-key matches no Type key.
     */
    override val pushType: Type?
        get() = Type.from(this)

    data class NotificationData(
        val message: CharSequence,
        val groupId: String?,
        val extras: Bundle
    )

    /**
     * Returns null whenever message yields no text, so a push with an unknown type and no loc-args
     * produces nothing.
     */
    fun notificationData(context: Context, extraData: ((Bundle) -> Unit)? = null): NotificationData? {
        val message = Type.message(context, this) ?: return null

        return NotificationData(
            message,
            groupId = when (Type.from(this)) {
                // Only these four types are grouped by post: a post id of 42 gives groupId "42".
                // Any other type, or a urn that is not a wall post link, gives no group.
                Type.POST_MENTION,
                Type.POST_COMMENT_MENTION,
                Type.POST_COMMENT,
                Type.FOLLOWED_POST_COMMENT -> postIdFromUri(urn)

                else -> null
            }?.toString(),

            Bundle().apply {
                if (urn != null) putString(URN_KEY, urn)
                if (recipientId != null) putString(RECIPIENT_ID_KEY, recipientId)
                Type.from(this@LoudPush)?.key?.let { putString(PUSH_TYPE_KEY, it) }
                putString(PUSH_PAYLOAD_KEY, payloadString)
                // Runs after the standard keys are written, so the caller can overwrite them.
                extraData?.invoke(this)
            }
        )
    }

    /**
     * Only the loc-key is uppercased, so a lowercase key passed in never matches; a loc-key of
     * "new_task" matches "NEW_TASK".
     */
    fun matchesKey(key: String): Boolean {
        return key == aps.alert.locKey.uppercase()
    }

    data class ApplePushService(
        val alert: Alert
    ) {

        data class Alert(
            @SerializedName("loc-key") val locKey: String,
            @SerializedName("loc-args") val locArgs: List<String>
        )
    }

    /**
     * key is the loc-key value expected on the wire; a null stringId means the text comes from the
     * loc-args.
     */
    enum class Type(val key: String, @StringRes val stringId: Int?) {
        CUSTOM("CUSTOM", null),
        COURSE("NEW_COURSE", R.string.newCourse),
        LEARNING_PATH("NEW_LEARNING_PATH", R.string.newLearningPath),
        TASK("NEW_TASK", R.string.newTask),
        FEATURED_POST("NEW_FEATURED_POST", R.string.NEW_FEATURED_POST),
        POST("NEW_POST", R.string.NEW_POST),
        POST_COMMENT("NEW_COMMENT_ON_OWN_POST", R.string.NEW_COMMENT_ON_OWN_POST),
        POST_MENTION("MENTIONED_IN_POST", R.string.MENTIONED_IN_POST),
        POST_COMMENT_MENTION("MENTIONED_IN_COMMENT", R.string.MENTIONED_IN_COMMENT),
        FOLLOWED_POST_COMMENT("NEW_COMMENT_ON_FOLLOWED_POST", R.string.NEW_COMMENT_ON_FOLLOWED_POST),
        POST_LIKE("NEW_LIKE_ON_OWN_POST", R.string.NEW_LIKE_ON_OWN_POST),
        POST_LIKES("MULTIPLE_NEW_LIKES_ON_OWN_POST", R.string.MULTIPLE_NEW_LIKES_ON_OWN_POST),
        POST_COMMENT_LIKE("NEW_LIKE_ON_OWN_COMMENT", R.string.NEW_LIKE_ON_OWN_COMMENT),
        POST_COMMENT_LIKES("MULTIPLE_NEW_LIKES_ON_OWN_COMMENT", R.string.MULTIPLE_NEW_LIKES_ON_OWN_COMMENT);

        companion object {
            fun from(push: LoudPush?): Type? = from(push?.aps?.alert?.locKey)

            /**
             * The match is exact and case-sensitive, and a null or unknown key gives null.
             */
            fun from(key: String?): Type? {
                return values().find { it.key == key }
            }

            /**
             * A known type with a urn uses its resource, formatted with the args when there are
             * any. Every other case falls back to the first loc-arg, which is null when there are
             * no args, and any throwable raised during lookup or formatting also gives null.
             */
            fun message(context: Context, push: LoudPush): CharSequence? {
                val type = from(push)
                val args = push.aps.alert.locArgs

                return try {
                    when {
                        type?.stringId != null && push.hasUrn && args.isEmpty() -> type.stringId.toString(context)
                        type?.stringId != null && push.hasUrn && args.isNotEmpty() -> type.stringId.toString(context, *args.toTypedArray())
                        type?.stringId == null -> args.firstOrNull()
                        else -> args.firstOrNull()
                    }

                } catch (t: Throwable) {
                    null
                }
            }

            /**
             * A null serverFeatures keeps every type, and CUSTOM is never removed; the keys keep
             * declaration order, e.g. "CUSTOM,NEW_TASK" when only tasks are enabled.
             */
            fun allowed(serverFeatures: ServerFeatures?): String {
                var filtered = values().toMutableList()
                serverFeatures?.let {
                    if (!it.training.value) {
                        filtered.remove(COURSE)
                        filtered.remove(LEARNING_PATH)
                    }
                    if (!it.tasks.value) {
                        filtered.remove(TASK)
                    }
                    if (!it.wall.value) {
                        filtered.remove(FEATURED_POST)
                        filtered.remove(POST)
                        filtered.remove(POST_MENTION)
                        filtered.remove(POST_LIKE)
                        filtered.remove(POST_LIKES)
                        filtered.remove(POST_COMMENT)
                        filtered.remove(POST_COMMENT_MENTION)
                        filtered.remove(POST_COMMENT_LIKE)
                        filtered.remove(POST_COMMENT_LIKES)
                        filtered.remove(FOLLOWED_POST_COMMENT)
                    }
                }

                return filtered.joinToString(",") { it.key }
            }
        }
    }

    companion object {
        const val URN_KEY = "urn"
        const val RECIPIENT_ID_KEY = "recipient_id"
        const val PUSH_TYPE_KEY = "push_type"
        const val PUSH_PAYLOAD_KEY = "push_payload"

        /**
         * Classifies the urn as a deep link and extracts a post id only for wall post or wall post
         * comment links.
         */
        private fun postIdFromUri(urn: String?): Long? {
            val uri: Uri = urn?.toUri() ?: return null
            return when (val link = DeepLink.fromDeepLinkUri(uri)) {
                is WallPostDeepLink -> WallPostDeepLink.postIdFromUri(uri)
                is WallPostCommentDeepLink -> link.postId(uri)
                else -> null
            }
        }

        /**
         * The push JSON may be wrapped as a string under "alert"; without that key the payload
         * itself is parsed. If "alert" holds a non-string, the result is null.
         */
        fun fromPayload(payload: String?): LoudPush? {
            payload ?: return null

            return try {
                val pushString = (payload.asJsonMap()["alert"] ?: payload) as? String ?: return null
                val map = pushString.asJsonMap()
                map["aps"] ?: return null
                val aps = map["aps"] as? Map<*, *> ?: return null
                if (aps.containsKey("content-available")) return null // a silent push isn't meant to be handled here

                val push = JsonProvider.json.fromJson(pushString, LoudPush::class.java)
                push.payloadString = payload
                push

            } catch (t: Throwable) {
                // Any parsing failure is logged and turned into null rather than thrown.
                Log.w("Push") { "Failed parsing loud push payload $payload: $t" }
                null
            }
        }
    }
}
