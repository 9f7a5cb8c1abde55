/*
 * Lists the media kinds with their JSON names and guesses a kind from a URL's file name.
 */
package com.dalmetix.motimate.model.common

import com.google.gson.annotations.SerializedName
import com.dalmetix.motimate.extensions.guessContentTypeFromName

enum class MediaType {
    @SerializedName("image")
    IMAGE,

    @SerializedName("video")
    VIDEO,

    @SerializedName("gif")
    GIF;

    companion object {
        /**
         * A null URL or a null guess becomes an empty string, which matches no branch and yields
         * null.
         */
        fun from(url: String?): MediaType? =
            when (val contentType = url?.let { it.guessContentTypeFromName() } ?: "") {
                "image/gif" -> GIF
                else -> {
                    // Only types other than "image/gif" reach this branch, so a GIF never falls
                    // into IMAGE. For example, video/mp4 gives VIDEO.
                    when {
                        contentType.startsWith("video") -> VIDEO
                        contentType.startsWith("image") -> IMAGE
                        else -> null
                    }
                }
            }
    }
}
