/*
 * Reports opening one documents folder by setting its id and the counts of its files and
 * subfolders on an EventData.
 */
package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.model.documents.DocumentsFolder
import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.EventData

private class DocumentsFolderOpened(private val folder: DocumentsFolder) : (EventData) -> Unit {
    override fun invoke(send: EventData): Unit = with(send) {
        event = "Documents Folder Opened"
        // A null files or subfolders list is counted as 0 rather than left out.
        properties = mapOf(
            "documentFolderId" to folder.id,
            "documentCount" to (folder.files?.size ?: 0),
            "folderCount" to (folder.subfolders?.size ?: 0)
        )
    }
}
