/*
 * Models one paragraph of rich text as read by Gson: the block's text, its kind, and character
 * ranges that carry inline styles or point at entities.
 */
package com.dalmetix.motimate.model.common

import com.google.gson.annotations.SerializedName

data class TextBlock(
        val key: String,
        val text: String,
        val type: BlockType?,
        val depth: Int? = 0,
        val entityRanges: List<EntityRange>?,
        @SerializedName("inline_style_ranges")
        val styleRanges: List<StyleRange>?
) {
    /**
     * Only the listed JSON strings map to a kind; under Gson, any other string leaves type null.
     */
    enum class BlockType {
        @SerializedName("header-one")
        H1,
        @SerializedName("header-two")
        H2,
        @SerializedName("header-four")
        H4,
        @SerializedName("unordered-list-item")
        UL_ITEM,
        @SerializedName("ordered-list-item")
        OL_ITEM,
        @SerializedName("unstyled")
        UNSTYLED
    }

    data class StyleRange(
            val offset: Int,
            val length: Int,
            val style: Style?
    ) {
        /**
         * With no SerializedName here, JSON must spell these names in uppercase.
         */
        enum class Style {
            NORMAL, BOLD, ITALIC, UNDERLINE
        }
    }

    data class EntityRange(
            val key: Int,
            val offset: Int,
            val length: Int
    ) {
        /**
         * Exclusive end index: offset 3 and length 4 give 7.
         */
        inline val end get() = offset + length
    }
}
