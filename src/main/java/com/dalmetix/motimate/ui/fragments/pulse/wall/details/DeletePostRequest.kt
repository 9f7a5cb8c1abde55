/*
 * Deletes the model's post through the view model's api by post id and returns the resulting post.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.model.pulse.WallPost
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostModel

internal suspend fun WallPostDetailsViewModel.deletePostRequest(
  model: WallPostModel,
): WallPost = api.deletePost(model.post.id)
