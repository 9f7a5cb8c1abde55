/*
 * These extensions choose the add or delete endpoint from the item's current flag, so one call
 * flips a like or a follow. They never change the passed model; the caller must update its own
 * state from the response.
 */
@file:JvmName("PulseApiKt")

package com.dalmetix.motimate.networking.api

import com.dalmetix.motimate.model.pulse.WallPost
import com.dalmetix.motimate.model.pulse.WallPostComment
import com.dalmetix.motimate.model.pulse.WallPostCommentLike
import com.dalmetix.motimate.model.pulse.WallPostLike

/**
 * likeHandler runs only after addLikeToPost returns; unliking or a thrown failure skips it.
 */
suspend fun PulseApi.togglePostLike(post: WallPost, likeHandler: (() -> Unit)? = null): WallPostLike = if (post.liked) {
    deleteLikeFromPost(post.id)
} else {
    addLikeToPost(post.id).also { likeHandler?.invoke() }
}

suspend fun PulseApi.togglePostFollow(post: WallPost): WallPostLike = if (!post.following) {
    addFollowToPost(post.id)
} else {
    deleteFollowFromPost(post.id)
}

suspend fun PulseApi.toggleCommentLike(comment: WallPostComment): WallPostCommentLike = if (!comment.liked) {
    addLikeToComment(comment.postId, comment.id)
} else {
    deleteLikeFromComment(comment.postId, comment.id)
}
