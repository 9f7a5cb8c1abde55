/*
 * Builds the log text for reporting a comment. It uses the comment model's string form and the
 * report message.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostCommentModel

class ReportCommentLogMessage(
    private val model: WallPostCommentModel,
    private val message: String,
) {
    operator fun invoke() = "Reporting comment $model with $message"
}
