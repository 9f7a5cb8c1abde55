package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.model.pulse.WallReport
import com.dalmetix.motimate.model.pulse.WallReportPatch
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostModel

/**
 * Suspends until the API returns the report for this post. Any exception from reportPost reaches
 * the caller, since nothing here catches it.
 */
internal suspend fun reportPostRequest(viewModel: WallPostDetailsViewModel,
                                       model: WallPostModel,
                                       message: String
): WallReport {

    // Submit the report for the post with the given message
    val report = viewModel.api.reportPost(model.post.id, WallReportPatch.with(message))

    // Return the report provided by the server
    return report

}
