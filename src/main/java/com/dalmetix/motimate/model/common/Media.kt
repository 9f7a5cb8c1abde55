/*
 * Describes one media item. When the JSON has no "type", type falls back to IMAGE, and isAnimated
 * is true for GIFs or for any item with a non-empty animatedUrl.
 */
package com.dalmetix.motimate.model.common

import com.google.gson.annotations.SerializedName
import java.util.Date

data class Media(
    val id: Long,
    val url: String?,
    val previewUrl: String?,
    val thumbnailUrl: String?,
    val animatedUrl: String?,
    val width: Int?,
    val height: Int?,
    val description: String?,
    val createdAt: Date,
    val updatedAt: Date?,
    @SerializedName("alt") val altText: String?,
    @SerializedName("type") private val typeValue: MediaType? = null,
) {
    val type: MediaType
        get() = typeValue ?: MediaType.IMAGE

    /**
     * A VIDEO that has an animatedUrl also counts as animated.
     */
    val isAnimated: Boolean
        get() = type == MediaType.GIF || hasAnimatedUrl

    private val hasAnimatedUrl: Boolean
        get() = !animatedUrl.isNullOrEmpty()
}
