/*
 * Fills an EventData for the top-level documents screen, reporting how many folders the given list
 * holds; an empty list reports 0.
 */
package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.model.documents.DocumentsFolder
import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.EventData

private class DocumentsOpened(private val folders: List<DocumentsFolder>) : (EventData) -> Unit {
    override fun invoke(send: EventData): Unit = with(send) {
        event = "Documents Opened"
        properties = mapOf(
            "folderCount" to folders.size
        )
    }
}
