/*
 * Fetches upload metadata for one file by URL-encoding its name and extension, records the file
 * and that metadata in the shared upload data for later steps, then marks the step done or failed
 * through the progress reporter.
 */
package com.dalmetix.motimate.networking.media.steps

import com.dalmetix.motimate.extensions.getFilenameAndExtension
import com.dalmetix.motimate.model.cloud.CloudDocumentMetadata
import com.dalmetix.motimate.model.cloud.FileInfo
import com.dalmetix.motimate.utils.execute

import java.net.URLEncoder

class CloudUploadDocumentMetadataStep(
    info: CloudUploadStep.Info,
    private val file: FileInfo
) : CloudUploadStep(info) {

    /**
     * Any error, whether from encoding or the API call, is caught and reported as a step failure
     * instead of being thrown.
     */
    override suspend fun start() {
        try {
            logStart("Starting document metadata query")
            // Make API call, to get metadata for next steps
            val filenameAndExtension =
                URLEncoder.encode(file.source.getFilenameAndExtension(), "UTF-8")
            val metadata: CloudDocumentMetadata =
                execute { info.data.api.secureFileUploadInfo(filenameAndExtension) }

            logEnd("Document metadata query completed $metadata")
            // Update collected data
            info.data.uploadDocumentFiles.add(file)
            // Metadata is keyed by the file itself, so adding the same file again replaces its
            // earlier metadata.
            info.data.uploadDocumentMetadata[file] = metadata

            // Signal step completion
            info.progressReporter.reportProgressForCurrentStep(100.0)
            info.progressReporter.currentStepCompleted()
        } catch (error: Throwable) {
            logFail("Document metadata query failed", error)
            info.progressReporter.currentStepFailed(error)
        }
    }
}
