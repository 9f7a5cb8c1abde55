/*
 * Patches a post through the view model's api, addressed only by its id, with the plain text and
 * optional rich text wrapped into one WallPostPatch. A null richText is forwarded unchanged, and
 * the returned WallPost is passed back.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.model.common.TextBlocks
import com.dalmetix.motimate.model.pulse.WallPost
import com.dalmetix.motimate.model.pulse.WallPostPatch
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostModel

internal suspend fun updatePostRequest(viewModel: WallPostDetailsViewModel,
                                       model: WallPostModel,
                                       text: String,
                                       richText: TextBlocks?)
: WallPost {

    // Update the post
    return viewModel.api.patchPost(model.post.id, WallPostPatch.with(text, richText))

}
