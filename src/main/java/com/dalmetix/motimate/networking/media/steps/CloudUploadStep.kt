/*
 * Base class for one stage of a cloud upload. A subclass implements start(), reads and fills the
 * shared Data (file lists, metadata maps, options) from its Info, and reports progress through the
 * ProgressReporting callbacks. Info holds the step's start and end percentages, video limits
 * copied from CloudService and a fixed timeout. While a subclass waits, it calls startTimer or
 * toggleTimer. If the timer fires, it logs a failure and calls onTimeout, which by default cancels
 * the step and its timer.
 */
package com.dalmetix.motimate.networking.media.steps

import android.content.Context
import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.model.cloud.CloudDocumentMetadata
import com.dalmetix.motimate.model.cloud.CloudMediaMetadata
import com.dalmetix.motimate.model.cloud.FileInfo
import com.dalmetix.motimate.networking.api.CloudApi
import com.dalmetix.motimate.networking.media.CloudService
import com.dalmetix.motimate.utils.Log
import java.util.Timer
import java.util.TimerTask

abstract class CloudUploadStep(
    val info: Info,
) {
    interface ProgressReporting {
        suspend fun reportProgressForCurrentStep(progress: Double)
        suspend fun currentStepCompleted()
        suspend fun currentStepFailed(error: Throwable? = null)
    }

    interface Data {
        val context: Context
        val api: CloudApi

        val uploadMediaFiles: MutableList<FileInfo>
        val uploadMediaMetadata: MutableMap<FileInfo, CloudMediaMetadata>
        val uploadMediaOptions: MutableMap<String, Any?>

        val uploadDocumentFiles: MutableList<FileInfo>
        val uploadDocumentMetadata: MutableMap<FileInfo, CloudDocumentMetadata>

        val tags: List<String>?
    }

    data class Info(
        val stepIndex: Int,
        val startProgress: Double,
        val endProgress: Double,
        val data: Data,
        val mobileFeatures: MobileFeatures?,
        val progressReporter: ProgressReporting,
    ) {
        /**
         * Milliseconds; startTimer uses this as both the first delay and the repeat period.
         */
        val uploadTimeout: Long = 15000L

        val maxVideoDuration = CloudService.maxVideoDuration
        val maxVideoFileSize = CloudService.maxVideoFileSize
        val maxVideoResolution = CloudService.maxVideoResolution

        /**
         * Width of this step's share of the overall range: for example, 20.0 to 50.0 gives 30.0.
         */
        val estimatedProgress get() = (endProgress - startProgress)

        /**
         * Scales a 0–100 percentage within the step to the step's width without adding
         * startProgress: with a width of 30.0, 50.0 maps to 15.0.
         */
        fun absoluteProgress(relativeProgress: Double) =
            estimatedProgress * relativeProgress / 100.0

        override fun toString(): String {
            return "$stepIndex [$startProgress - $endProgress%]"
        }
    }

    companion object {
        private const val TAG = "CloudService"
    }

    /**
     * Set only between startTimer and cancelTimer; each startTimer replaces the previous timer.
     */
    private var timer: Timer? = null

    abstract suspend fun start()

    open fun cancel() {
        cancelTimer()
    }

    override fun toString(): String {
        return "${javaClass.simpleName} ${info.estimatedProgress}%"
    }

    /**
     * Runs on the timer's own thread, not in the caller's coroutine. The default cancel stops the
     * timer, so an override that skips cancel leaves the task repeating every timeout.
     */
    protected open fun onTimeout() {
        cancel()
    }

    /**
     * Cancels any running timer first so only one is scheduled. The task fires after 15000 ms and
     * then every 15000 ms until it is cancelled. Timer(false) uses a non-daemon thread.
     */
    protected fun startTimer() {
        cancelTimer()
        val timeout = info.uploadTimeout
        val delay = info.uploadTimeout
        timer = Timer(false)
        timer?.schedule(
            object : TimerTask() {
                override fun run() {
                    logFail("No progress, cancelling")
                    onTimeout()
                }
            }, delay, timeout
        )
    }

    protected fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    protected fun toggleTimer(start: Boolean) {
        if (start) {
            startTimer()
        } else {
            cancelTimer()
        }
    }

    /**
     * These helpers write only when Log.remoteIfAllowed returns a logger; the "+>", "+-" and "|"
     * prefixes mark start, end and in-progress lines.
     */
    protected fun logStart(message: String) {
        Log.remoteIfAllowed(TAG)?.debug("+> $message")
    }

    protected fun logEnd(message: String) {
        Log.remoteIfAllowed(TAG)?.debug("+- $message")
    }

    /**
     * Unlike the other helpers, this always goes to the remote log, at warn level, with the error
     * attached when one is given.
     */
    protected fun logFail(message: String, error: Throwable? = null) {
        Log.remote(TAG).warn("+- $message") {
            throwable(error)
        }
    }

    protected fun log(message: String) {
        Log.remoteIfAllowed(TAG)?.verbose("|  $message")
    }
}
