/*
 * Uploads one file to Cloudinary as a step of a larger upload, reporting progress and outcome
 * through the shared progress reporter. start() skips the file if any file already in the shared
 * list has an error; otherwise it merges the shared upload options with this step's own and starts
 * the request. The returned request ID is kept so cancel() can stop it. The callback reports
 * progress, and on success records the file and its URL, width and height in the shared data
 * before completing the step.
 */
package com.dalmetix.motimate.networking.media.steps

import com.cloudinary.android.MediaManager
import com.cloudinary.android.callback.ErrorInfo
import com.cloudinary.android.callback.UploadCallback
import com.dalmetix.motimate.model.cloud.CloudMediaMetadata
import com.dalmetix.motimate.model.cloud.FileInfo
import java.io.IOException
import java.net.URL
import kotlin.math.min
import kotlinx.coroutines.runBlocking

/** a single file upload to Cloudinary */
class CloudUploadMediaStep(
	info: CloudUploadStep.Info,
	val file: FileInfo,
	private val options: Map<String, Any?>? = null
) : CloudUploadStep(info) {
	
	companion object {
		/** options for an image upload */
		fun imageOptions(): Map<String, Any?>? = null
		
		/** options for a video upload */
		fun videoOptions(): Map<String, Any?>? = mapOf(Pair("resource_type", "video"))
	}
	
	/**
	 * Null before start() and after cancel().
	 */
	private var requestId: String? = null
	
	override suspend fun start() {
		logStart("Starting upload for $file")
		
		if (info.data.uploadMediaFiles.any { it.hasError }) {
			logFail("File ignored due to prior error(s)")
			info.progressReporter.reportProgressForCurrentStep(100.0)
			info.progressReporter.currentStepCompleted()
			return
		}
		
		// Step options are added after the shared ones, so for a key both define, such as
		// "resource_type", this step's value wins.
		val opts = mutableMapOf<String, Any?>().also {
			info.data.uploadMediaOptions.let { common ->
				it.putAll(common)
			}
			this.options?.let { start ->
				it.putAll(start)
			}
		}
		requestId = MediaManager.get().upload(file.source).options(opts).callback(createUploadListener()).startNow(info.data.context)
		log("Upload request ID $requestId")
	}
	
	override fun cancel() {
		super.cancel()
		if (this.requestId != null) {
			log("Cancelling $requestId")
			MediaManager.get().cancelRequest(requestId)
		}
		// Cleared so a second cancel() makes no further request.
		requestId = null
	}
	
	private suspend fun createUploadListener(): UploadCallback = object : UploadCallback {
		override fun onStart(requestId: String) {
			log("Starting upload for $requestId")
			
			startTimer()
		}
		
		override fun onProgress(requestId: String?, bytes: Long, totalBytes: Long) {
			// Falls back to the known file size when the callback gives no total; with totalBytes
			// 0, file.size 2000 and bytes 500, progress is 25%.
			val total = if (totalBytes > 0) totalBytes else if (file.size > 0) file.size else 0L
			val progress = if (total > 0) (100.0 * bytes / total) else 50.0 // fallback of 50% when we dont know the total size
			log("Upload progress for $requestId = $progress% ($bytes of ${total}B)")
			
			// The timer runs only while bytes remain; with an unknown total (0) it is paused.
			toggleTimer(bytes < total)
			
			runBlocking {
				info.progressReporter.reportProgressForCurrentStep(min(100.0, progress))
			}
		}
		
		override fun onSuccess(requestId: String, resultData: Map<*, *>?) {
			logEnd("Completed upload for $requestId")
			
			cancelTimer()
			
			runBlocking {
				info.progressReporter.reportProgressForCurrentStep(100.0)
				
				// save metadata and completed/validated file
				try {
					// A missing key or a value of another type throws here, so the step fails and
					// the file is not added.
					val uuid = resultData!!["url"] as String
					val url = URL(uuid)
					val width = resultData["width"] as Int
					val height = resultData["height"] as Int
					info.data.uploadMediaFiles.add(file)
					info.data.uploadMediaMetadata[file] = CloudMediaMetadata(url, width, height)
					
					info.progressReporter.currentStepCompleted()
				} catch (e: Exception) {
					logFail("Failed processing upload metadata for $requestId: $e")
					e.printStackTrace()
					info.progressReporter.currentStepFailed(e)
				}
			}
		}
		
		override fun onError(requestId: String, error: ErrorInfo?) {
			// Code 11 returns at once, without logging, stopping the timer or failing the step.
			if (error?.code == 11) {
				return
			}
			
			logFail("Upload failed for $requestId: ${errorDescription(error)}")
			
			cancelTimer()
			
			runBlocking {
				info.progressReporter.currentStepFailed(IOException(error?.description))
			}
		}
		
		// A reschedule only stops the timer and leaves the step neither failed nor completed.
		override fun onReschedule(requestId: String, error: ErrorInfo?) {
			log("Rescheduling $requestId: ${errorDescription(error)}")
			
			cancelTimer()
		}
		
		private fun errorDescription(error: ErrorInfo?): String {
			return if (error == null) "unknown error" else "${error.code} (${error.description})"
		}
	}
}
