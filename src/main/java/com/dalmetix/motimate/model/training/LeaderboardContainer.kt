/*
 * Holds a leaderboard's scoreboard rows and group flag, and turns each row's nullable string
 * fields into typed values with defaults. itemForUsername finds a row by exact name.
 */
package com.dalmetix.motimate.model.training

import com.google.gson.annotations.SerializedName

data class LeaderboardContainer (
        val group: Group,
        val scoreboard: List<Item>
) {
    data class Group (
            val lowestLevel: Boolean
    )

    data class Item (
            val name: String,
            val image: String?,
            val position: String?,
            val percentage: String?,
            @SerializedName("item_type") private val typeValue: Type?
    ) {
        val type: Type
            get() = typeValue ?: Type.USER

        val positionInteger: Int
            get() = position?.toIntOrNull() ?: 0

        val positionFormatted: String
            get() = position ?: ""

        /**
         * Gives an Int when the text parses after trailing % signs are removed, otherwise the
         * string "0": "45%" gives 45, null gives "0%" and then 0, "abc" gives "0".
         */
        val percentageInteger: Any
            get() = percentageFormatted.trimEnd('%').toIntOrNull() ?: "0"

        val percentageFormatted: String
            get() = percentage ?: "0%"
    }

    enum class Type {
        @SerializedName("user")
        USER,
        @SerializedName("group")
        GROUP
    }

    val isEmpty: Boolean
        get() = scoreboard.isEmpty()

    fun itemForUsername(name: String?): Item? {
        if (name == null) return null
        // Returns the first matching row, so any later rows with the same name are ignored.
        return scoreboard.asSequence().filter { it.name == name }.firstOrNull()
    }
}
