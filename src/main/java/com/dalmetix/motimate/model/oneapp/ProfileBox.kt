/*
 * Holds profile data: the user's overall progress and names, an optional leaderboard placement and
 * per-section progress entries, with JSON names mapped by Gson annotations.
 */
package com.dalmetix.motimate.model.oneapp

import com.google.gson.annotations.SerializedName

data class ProfileBox(
        val user: User,
        val leaderboard: Leaderboard?,
        val progressSections: List<ProgressSection>
) {

    data class User(
            val progress: Float,
            val firstName: String,
            val name: String,
            val avatarUrl: String?
    )

    data class Leaderboard(
            val position: Int,
            val groupName: String?,
            @SerializedName("position_change")
            private val positionChangeValue: PositionChange? = null
    ) {

        /**
         * Falls back to UNCHANGED when position_change is missing or null, so callers never get
         * null.
         */
        val positionChange: PositionChange get() = positionChangeValue ?: PositionChange.UNCHANGED

        enum class PositionChange {

            @SerializedName("up")
            UP,
            @SerializedName("down")
            DOWN,
            @SerializedName("unchanged")
            UNCHANGED
        }
    }

    data class ProgressSection(
            val kind: Int,
            val identifier: String,
            val name: String,
            val color: String,
            val progress: Float
    ) {

        /**
         * Scales the fraction to a percent and truncates it, so 0.756 gives 75, not 76.
         */
        val progressPercentage get() = (progress * 100f).toInt()
    }
}
