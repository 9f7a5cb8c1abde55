/*
 * Immutable record of one comment on a wall post, tied to that post by postId; mentions and policy
 * may be null.
 */
package com.dalmetix.motimate.model.pulse

import com.dalmetix.motimate.model.common.PermissionPolicy
import java.util.Date

data class WallPostComment(
    val id: Long,
    val postId: Long,
    val text: String,
    val author: WallUser,
    val publishedAt: Date,
    val edited: Boolean,
    val liked: Boolean,
    val likeCount: Int,
    val mentions: List<WallUser>?,
    val policy: PermissionPolicy?
)
