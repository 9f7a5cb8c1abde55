/*
 * Builds a comment-update message lazily as a Function0, so the string is formatted only when
 * invoked.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostCommentModel

internal class UpdatingCommentMessage (private val model: WallPostCommentModel,
                                       private val text: String
) : Function0<String> {

    override fun invoke(): String {

        return "Updating comment $model to $text"

    }

}
