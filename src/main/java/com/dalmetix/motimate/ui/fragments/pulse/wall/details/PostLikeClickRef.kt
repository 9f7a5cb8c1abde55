/*
 * Sends a like tap and its completion callback to the view model, which decides when and with what
 * Boolean the callback runs.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostModel

internal class PostLikeClickRef(private val viewModel: WallPostDetailsViewModel) :
    (WallPostModel, (Boolean) -> Unit) -> Unit {
    override fun invoke(model: WallPostModel, onComplete: (Boolean) -> Unit) {
        viewModel.onPostLikeClickHandler(model, onComplete)
    }
}
