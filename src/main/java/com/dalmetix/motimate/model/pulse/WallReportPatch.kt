/*
 * Edit body for a report, which nests the plain text under a report field.
 */
package com.dalmetix.motimate.model.pulse

data class WallReportPatch(
    val report: WallTextPatch
) {
    companion object {
        fun with(text: String): WallReportPatch = WallReportPatch(
            report = WallTextPatch(text)
        )
    }
}
