package com.dalmetix.motimate.model.pulse

/**
 * Plain text body, nested by WallCommentPatch under comment and by WallReportPatch under report.
 */
data class WallTextPatch(
    val text: String
)
