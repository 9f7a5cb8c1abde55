/*
 * Immutable record of one like on a comment, keyed by commentId.
 */
package com.dalmetix.motimate.model.pulse

import java.util.Date

data class WallPostCommentLike(
    val id: Long,
    val commentId: Long,
    val likedAt: Date,
    val author: WallUser
)
