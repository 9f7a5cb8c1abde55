/*
 * Holds one wall post as an immutable record whose defaults let a post be built from partial data,
 * with nested types for a list of posts and for attached secure files. Counts and flags default to
 * zero or false, and group and author default to placeholders with id 0.
 */
package com.dalmetix.motimate.model.pulse

import com.dalmetix.motimate.model.common.Group
import com.dalmetix.motimate.model.common.Media
import com.dalmetix.motimate.model.common.PermissionPolicy
import com.dalmetix.motimate.model.common.TextBlocks
import java.util.Date

/**
 * Nullable lists stay null rather than empty, so getMediaWithThumbnails also returns null when
 * media is null.
 */
data class WallPost(
    val id: Long,
    val publishedAt: Date = Date(),
    val title: String? = null,
    val text: String = "",
    val formattedText: TextBlocks? = null,
    val featured: Boolean? = false,
    val liked: Boolean = false,
    val seen: Boolean = false,
    val following: Boolean = false,
    val likeCount: Int = 0,
    val seenCount: Int = 0,
    val commentCount: Int = 0,
    val group: Group = Group(id = 0),
    val author: WallUser = WallUser(id = 0),
    val mentions: List<WallUser>? = null,
    val comments: List<WallPostComment>? = null,
    val media: List<Media>? = null,
    val secureFiles: List<SecureFile>? = null,
    val policy: PermissionPolicy? = null,
) {
    /**
     * Holds a list of posts under a single posts property.
     */
    data class ListWrapper(val posts: List<WallPost>)

    // Only media that has both a thumbnail and a full URL
    fun getMediaWithThumbnails() = media?.filter { it.thumbnailUrl != null && it.url != null }

    data class SecureFile(
        val id: Long,
        val filename: String,
        val readableName: String,
        val createdAt: Date,
        val updatedAt: Date,
        val filesize: Long
    )

    /**
     * Pairs a secure file with the whole post that carries it.
     */
    data class PostSecureFile(
        val post: WallPost,
        val file: SecureFile
    )
}
