/*
 * Sends a report of one comment through the view model's api. The report is built from the comment
 * model and message given at construction.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.model.pulse.WallReportPatch
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostCommentModel

class ReportCommentAction(
    private val viewModel: WallPostDetailsViewModel,
    private val model: WallPostCommentModel,
    private val message: String,
) {
    /**
     * Sends the comment's id and a report patch built from the message, and returns whatever the
     * api call returns.
     */
    suspend operator fun invoke() = viewModel.let { viewModel ->
        viewModel.api.reportComment(
            model.comment.id,
            WallReportPatch.with(message)
        )
    }
}
