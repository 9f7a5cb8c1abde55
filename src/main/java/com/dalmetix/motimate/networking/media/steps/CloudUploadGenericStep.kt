package com.dalmetix.motimate.networking.media.steps

import com.dalmetix.motimate.networking.media.CloudService
import kotlinx.coroutines.runBlocking

/**
 * CloudUpload step that is defined by the given [handler].
 *
 * @property info - context passed by [CloudService].
 */
class CloudUploadGenericStep(
    info: CloudUploadStep.Info,
    private val handler: (CloudService.Results, Callback) -> Unit
) : CloudUploadStep(info) {

    // region - overridden
    override suspend fun start() {
        // Results wrap the shared upload data, so the handler sees what earlier steps produced.
        val results = CloudService.Results(info.data)
        // The step ends only when the handler calls onStepCompleted or onStepFailed, which it may
        // do later from another thread.
        handler(results, createCallback(info))
    }
    // endregion

    // region - Callback
    /**
     * Step callback interface.
     */
    interface Callback {
        /** Method that is called when step is completed. */
        fun onStepCompleted()

        /** Method that is called when step is failed. */
        fun onStepFailed(error: Throwable)
    }

    /**
     * Creates step callback.
     *
     * @param info - context passed by [CloudService]
     *
     * @return [Callback] reporting to the progress reporter of [info]
     */
    private fun createCallback(info: CloudUploadStep.Info): Callback = object : Callback {
        /** @see [Callback.onStepCompleted]. */
        override fun onStepCompleted() = runBlocking { info.progressReporter.currentStepCompleted() }

        /** @see [Callback.onStepFailed]. */
        override fun onStepFailed(error: Throwable) = runBlocking { info.progressReporter.currentStepFailed(error) }
    }
    // endregion
}
