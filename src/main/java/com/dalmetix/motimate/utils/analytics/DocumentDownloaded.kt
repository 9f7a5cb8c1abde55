/*
 * Describes a document download on an EventData, with the document id, its folder id and its file
 * extension.
 */
package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.model.documents.DocumentFile
import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.EventData

private class DocumentDownloaded(private val document: DocumentFile, private val folderId: Long?) : (EventData) -> Unit {
    override fun invoke(send: EventData): Unit = with(send) {
        event = "Document Downloaded"
        // A null folder id becomes 0L, and every dot is removed from the extension, so ".pdf"
        // becomes "pdf".
        properties = mapOf(
            "documentId" to document.id,
            "documentFolderId" to (folderId ?: 0L),
            "fileExtension" to document.extension.replace(".", "")
        )
    }
}
