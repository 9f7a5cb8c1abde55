/*
 * Function object for a tap on a user mentioned in a post. It passes the post model and the
 * mentioned user to the view model's mention handler.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.model.pulse.WallUser
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostModel

internal class PostMentionClickRef(private val viewModel: WallPostDetailsViewModel) :
    (WallPostModel, WallUser) -> Unit {
    override fun invoke(model: WallPostModel, user: WallUser) {
        viewModel.onPostMentionClickHandler(
            model,
            user
        )
    }
}
