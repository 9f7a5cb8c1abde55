package com.dalmetix.motimate.networking.media.steps

import android.content.Context
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.toPlural
import com.dalmetix.motimate.networking.media.CloudService
import com.dalmetix.motimate.utils.components.MotimateExceptions

/**
 * CloudUpload step that checks whether any of the media files failed to upload.
 *
 * @property info - context passed by [CloudService]
 */
class CloudUploadFailureCheckStep(
    info: CloudUploadStep.Info,
    val context: Context,
    val listener: CloudService.Listener?
) : CloudUploadStep(info) {
    // region - overridden
    override suspend fun start() {
        // Only files flagged with hasError count; if none are flagged the step completes with full
        // progress.
        val failedUploads = info.data.uploadMediaFiles.filter { it.hasError }
        if (failedUploads.isNotEmpty()) {
            // The listener receives every file, not just the failed ones.
            listener?.onUploadMediaFailed(info.data.uploadMediaFiles)
            // Test is there only one failure, in such case use that file's error...
            val error = if (failedUploads.size == 1) {
                // A single failure keeps that file's own error.
                failedUploads.first().error
            } else {
                // The failure count is both the plural quantity and the format argument, so 3
                // failures give the plural form for 3 with "3" in the text.
                MotimateExceptions.UserException(
                    R.plurals.uploadMediaFilesFailureMessage.toPlural(context, failedUploads.size, failedUploads.size)
                )
            }
            info.progressReporter.currentStepFailed(error)
        } else {
            // Mark it as a success...
            info.progressReporter.reportProgressForCurrentStep(100.0)
            info.progressReporter.currentStepCompleted()
        }
    }
    // endregion
}
