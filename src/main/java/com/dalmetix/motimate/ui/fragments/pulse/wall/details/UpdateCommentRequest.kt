/*
 * Sends edited comment text to the api and returns the comment the api gives back. The comment is
 * addressed by both the post id and the comment id, each taken from the same WallPostCommentModel.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.model.pulse.WallCommentPatch
import com.dalmetix.motimate.model.pulse.WallPostComment
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostCommentModel

internal suspend fun updateCommentRequest(viewModel: WallPostDetailsViewModel,
                                          model: WallPostCommentModel,
                                          text: String)
: WallPostComment {

    // Send the request
    return viewModel.api.patchComment(model.post.id,
        model.comment.id,
        WallCommentPatch.with(text)
    )

}
