/*
 * Function object that sends a tap on a post's likes list to the view model, passing the post
 * model.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostModel

internal class PostLikesListClickRef(private val viewModel: WallPostDetailsViewModel) :
    (WallPostModel) -> Unit {
    override fun invoke(model: WallPostModel) {
        viewModel.onPostLikesListClickHandler(model)
    }
}
