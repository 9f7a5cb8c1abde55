/*
 * Holds a document's blocks plus a map of entities by integer key, each carrying link or mention
 * data.
 */
package com.dalmetix.motimate.model.common

import com.google.gson.annotations.SerializedName

data class TextBlocks(
        val blocks: List<TextBlock>?,
        val entityMap: Map<Int, EntityMapItem>?
) {
    /**
     * A null list and an empty list both count as empty; entityMap is not consulted.
     */
    val isEmpty get() = blocks == null || blocks.isEmpty()

    data class EntityMapItem(
            val data: Data,
            val type: Type?,
            val mutability: Mutability? = Mutability.MUTABLE
    ) {
        data class Data(
                val url: String?,
                val mention: Mention?
        )

        enum class Type {
            LINK, @SerializedName("mention") MENTION
        }

        enum class Mutability {
            MUTABLE, SEGMENTED
        }
    }
}
