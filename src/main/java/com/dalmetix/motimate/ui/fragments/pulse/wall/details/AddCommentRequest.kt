/*
 * Sends a new comment for the given wall post through the view model's api, keyed by post id, and
 * returns the comment the api produces.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.model.pulse.WallNewComment
import com.dalmetix.motimate.model.pulse.WallPost
import com.dalmetix.motimate.model.pulse.WallPostComment

internal suspend fun WallPostDetailsViewModel.addCommentRequest(
  post: WallPost,
  comment: WallNewComment,
): WallPostComment = api.addComment(post.id, comment)
