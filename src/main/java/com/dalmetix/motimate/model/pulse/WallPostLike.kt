/*
 * Immutable record of one like on a post, keyed by postId.
 */
package com.dalmetix.motimate.model.pulse

import java.util.Date

data class WallPostLike(
    val id: Long,
    val postId: Long,
    val likedAt: Date,
    val author: WallUser
)
