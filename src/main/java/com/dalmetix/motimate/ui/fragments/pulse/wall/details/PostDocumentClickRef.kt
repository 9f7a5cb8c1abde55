/*
 * Function object for taps on a post's attached secure file. It passes the post model and the
 * chosen file, in that order, to the view model's document handler.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.model.pulse.WallPost
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostModel

internal class PostDocumentClickRef(private val viewModel: WallPostDetailsViewModel) :
    (WallPostModel, WallPost.SecureFile) -> Unit {
    override fun invoke(model: WallPostModel, file: WallPost.SecureFile) {
        viewModel.onPostDocumentClickHandler(
            model,
            file
        )
    }
}
