/*
 * Pairs a search hit's kind with its parsed object, which callers cast according to type.
 */
package com.dalmetix.motimate.model.pulse

data class WallSearchResult(
    val type: Type,
    val response: Any
) {
    enum class Type {
        POST,
        COMMENT;

        companion object {
            /**
             * Any tag other than the two listed yields null.
             */
            fun from(raw: String): Type? = when (raw) {
                "Wall::Comment" -> COMMENT
                "Wall::Post" -> POST
                else -> null
            }
        }
    }
}
