/*
 * Models the client settings sent to the app: whether an update is required or recommended and the
 * text to show for it, per-group settings, and the order of the content sections. Gson maps the
 * JSON onto these classes, and the nested enum's annotations decide which JSON strings become
 * which constants.
 */
package com.dalmetix.motimate.model.app

import com.google.gson.annotations.SerializedName

/**
 * Client info, containing:
 *  - Update information, indicating if an update is required or recommended,
 *  and the related message information.
 *  - group settings
 *  - the order of the content items
 */
data class ClientInfo(
    val updateInfo: Update,
    val groupSettings: List<GroupSettings>,
    val contentOrder: List<ContentItem>,
) {
    enum class ContentItem {
        /**
         * The JSON names don't always match the constant names: "actions" maps to DEADLINES and
         * "moties" maps to MOTIS.
         */
        @SerializedName("profile") PROFILE,
        @SerializedName("actions") DEADLINES,
        @SerializedName("editorials") EDITORIALS,
        @SerializedName("moties") MOTIS,
        @SerializedName("pulse") PULSE,
        @SerializedName("tasks") TASKS;
        companion object {
            fun getDefaultOrder(): List<ContentItem> {
                // Each call builds a new list, so callers can't change a shared default. It is not
                // declaration order: TASKS comes before PULSE and MOTIS.
                return listOf<ContentItem>(
                    PROFILE, DEADLINES, EDITORIALS, TASKS, PULSE, MOTIS
                )
            }
        }
    }

    data class Update(
        val updateRequired: Boolean,
        val updateRecommended: Boolean,
        val header: String,
        val message: String,
        val updateButton: String,
        val closeButton: String,
        val appUrlAndroid: String,
        val device: String,
        val clientVersion: String
    )

    data class GroupSettings(
        val level: String,
        val name: String,
        val iconUrl: String,
        val flag: List<String>
    )
}
