/*
 * Toggles the like on a comment through the view model's api and returns the resulting like. It
 * uses the imported toggleCommentLike extension, which takes the whole comment rather than its
 * ids.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.model.pulse.WallPostCommentLike
import com.dalmetix.motimate.networking.api.toggleCommentLike
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostCommentModel

internal suspend fun WallPostDetailsViewModel.toggleCommentLikeRequest(
  model: WallPostCommentModel,
): WallPostCommentLike = api.toggleCommentLike(model.comment)
