/*
 * Function object that sends a tap on a group shown with a post to the view model, together with
 * the post model.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.model.common.Group
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostModel

internal class PostGroupClickRef(private val viewModel: WallPostDetailsViewModel) :
    (WallPostModel, Group) -> Unit {
    override fun invoke(model: WallPostModel, group: Group) {
        viewModel.onPostGroupClickHandler(
            model,
            group
        )
    }
}
