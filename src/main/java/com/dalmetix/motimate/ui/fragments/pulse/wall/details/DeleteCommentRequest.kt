/*
 * Deletes one comment through the view model's api, using the post id and comment id from the
 * model, and returns the resulting comment.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.model.pulse.WallPostComment
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostCommentModel

internal suspend fun WallPostDetailsViewModel.deleteCommentRequest(
  model: WallPostCommentModel,
): WallPostComment = api.deleteComment(model.post.id, model.comment.id)
