/*
 * Suspending action that toggles the like state of one post through the view model's api.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.networking.api.togglePostLike
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostModel

class TogglePostLikeAction(
    private val viewModel: WallPostDetailsViewModel,
    private val model: WallPostModel
) {
    /**
     * Passes the model's post to the imported togglePostLike extension and returns its result to
     * the caller.
     */
    suspend operator fun invoke() = viewModel.let { viewModel ->
        viewModel.api.togglePostLike(
            model.post
        )
    }
}
