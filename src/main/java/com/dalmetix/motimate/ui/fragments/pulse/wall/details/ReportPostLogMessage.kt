/*
 * Builds the log text for reporting a post. It uses the whole post model's string form and the
 * message.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostModel

class ReportPostLogMessage(
    private val model: WallPostModel,
    private val message: String,
) {
    operator fun invoke() = "Reporting post $model with $message"
}
