/*
 * Builds the log text for toggling a like on a post.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostModel

class ToggleLikeLogMessage(private val model: WallPostModel) {
    /**
     * Logs only the model's post field, not the whole model.
     */
    operator fun invoke() = "Toggling like on ${model.post}"
}
