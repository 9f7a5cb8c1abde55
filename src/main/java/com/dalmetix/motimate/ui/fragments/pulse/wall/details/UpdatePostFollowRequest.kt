/*
 * Passes the whole post, not just its id, to the imported togglePostFollow extension on the view
 * model's api, returning its WallPostLike.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.model.pulse.WallPostLike
import com.dalmetix.motimate.networking.api.togglePostFollow
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostModel

internal suspend fun updatePostFollowRequest(viewModel: WallPostDetailsViewModel,
                                             model: WallPostModel)
: WallPostLike {

    // Change the follow state
    return viewModel.api.togglePostFollow(model.post)

}
