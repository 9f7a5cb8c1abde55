/*
 * Models a group as read from JSON by Gson, with wrappers for single and list responses, and
 * builds partial update payloads. update() starts an UpdateBuilder, chained calls record the
 * changed fields, and apply() nests them under "group".
 */
package com.dalmetix.motimate.model.common

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class Group(
    val id: Long,
    val type: String = "",
    val level: String = "",
    val name: String = "",
    val membersCount: Int = 0,
    val activeGroup: Boolean = false,
    val wallFavorite: Boolean = false,
    val wallPushNotifications: Boolean = false,
    val role: Role? = null,
) {
    enum class Role {
        @SerializedName("admin")
        ADMIN,

        @SerializedName("member")
        MEMBER,

        @SerializedName("observer")
        OBSERVER
    }

    data class Wrapper(
        val group: Group,
    )

    data class ListWrapper(
        val groups: List<Group>,
    )

    class UpdateBuilder(private val group: Group) {
        /**
         * Keys are the snake_case names sent in the payload, and repeating a call overwrites the
         * earlier value, so the last call wins.
         */
        private val changes = mutableMapOf<String, String>()

        fun favorite(favorite: Boolean = true): UpdateBuilder = apply {
            // Values are stored as strings, so "true" and "false" go out as JSON strings, not
            // booleans.
            changes["wall_favorite"] = favorite.toString()
        }

        fun notifications(sendNotifications: Boolean = true): UpdateBuilder = apply {
            changes["wall_push_notifications"] = sendNotifications.toString()
        }

        fun apply(): JsonObject? {
            // Returns null when nothing was set. For example, favorite(false) alone yields
            // {"group":{"wall_favorite":"false"}}.
            if (changes.isEmpty()) {
                return null
            } else {
                val result = JsonObject()
                val groupJson = JsonObject()
                changes.forEach { (key, value) -> groupJson.addProperty(key, value) }
                result.add("group", groupJson)

                return result
            }
        }
    }

    fun update(): UpdateBuilder = UpdateBuilder(this)
}
