package com.dalmetix.motimate.ui.activities.mediapicker.helpers

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import com.dalmetix.motimate.extensions.appendSubPath
import com.dalmetix.motimate.extensions.getFilename
import com.dalmetix.motimate.extensions.grantAppPermission
import com.dalmetix.motimate.extensions.mimeType
import com.dalmetix.motimate.extensions.revokeAppPermission
import com.dalmetix.motimate.extensions.toFilenameSafeString
import com.dalmetix.motimate.utils.ignoringException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Date

/**
 * Keeps per-launch state from createIntent until parseResult, so one instance handles one capture
 * at a time. parseResult clears this state whether or not parsing succeeds.
 */
class CameraCaptureContract : ActivityResultContract<CameraCaptureContract.Parameters, CameraCaptureContract.Results?>() {
	private var temporaryMediaHandler: MediaHandler? = null
	private var temporaryContext: Context? = null
	private var temporaryMediaFilePath: String? = null
	private var temporarySavePath: String? = null

	/**
	 * A structure that contains the information necessary to start an action to capture media from
	 * the camera.
	 *
	 * @param type Indicates whether to capture an image or a video.
	 * @param savePath The path of the directory (relative to the parent directory,
	 * which is dependent on the media type) in which the media will be saved.
	 * It shouldn't include the filename of the media.
	 */
	data class Parameters(val type: CaptureType, val savePath: String)

	/**
	 * Indicates the type of media being captured.
	 */
	enum class CaptureType {
		/** Capture an image (photo). */
		IMAGE,

		/** Capture a video. */
		VIDEO
	}

	/**
	 * A structure that contains the information necessary to handle the results from an action to
	 * capture media from the camera.
	 *
	 * @param mediaHandler The handler to use for the captured media.
	 * @param temporaryFilePath The path of the file containing the captured media.
	 * @param savePath The path of the directory (relative to the parent directory,
	 * which is dependent on the media type) in which the media will be saved.
	 * It shouldn't include the filename of the media.
	 * @param uri The URI of the file containing the captured media.
	 */
	data class Results(val mediaHandler: MediaHandler, val temporaryFilePath: String, val savePath: String, val uri: Uri)

	override fun createIntent(context: Context, input: Parameters): Intent {
		var intent: Intent? = null

		// Create the MediaHandler we'll use to capture the media.
		val mediaHandler = createMediaHandler(input.type)
		/**
		 * Any exception in here skips the remaining steps and leaves intent null, so an empty
		 * Intent is returned below.
		 */
		ignoringException {
			// Create a file that will store the captured media.
			val mediaFile = createFileForCapture(context, mediaHandler, input) ?: return@ignoringException

			// Get the URI for that file.
			val uri = fileProviderUri(context, mediaFile) ?: return@ignoringException

			// Save the path of the file in which we're going to store the captured media,
			// and also the given save path.
			temporaryMediaFilePath = mediaFile.absolutePath
			// Set only once the file and its URI exist. If the path stays null, parseResult falls
			// back to the data of the returned intent.
			temporarySavePath = input.savePath

			// Cache the Context to use when parsing the results.
			temporaryContext = context

			// Create the intent to start the activity with.
			val captureIntent = captureIntent(mediaHandler, uri)

			// Grant permission to the file provider URI.
			context.grantAppPermission(captureIntent, uri)

			intent = captureIntent
		}

		// Cache the MediaHandler for parsing the results.
		temporaryMediaHandler = mediaHandler

		// Return the created intent, or an empty intent if one wasn't created,
		// because ActivityResultContract requires a non-null intent.
		return intent ?: Intent()
	}

	override fun parseResult(resultCode: Int, intent: Intent?): Results? {
        val context = temporaryContext ?: return null
        // The context and handler are cleared before parsing, so a second parseResult call without
        // a new createIntent returns null.
        temporaryContext = null

		val mediaHandler = temporaryMediaHandler ?: return null
		temporaryMediaHandler = null

		// Start with a null result. If one isn't parsed, this function will end up returning the
		// null result.
		var result: Results? = null

		ignoringException {
			// A cancelled or failed capture yields a null result.
			if(resultCode != Activity.RESULT_OK) return@ignoringException

			// If no capture file was prepared, try to resolve the media path from the data
			// of the returned intent instead.
			if(temporaryMediaFilePath == null && intent != null) {
				// A null or unresolvable intent.data ends parsing here with a null result.
				val returnedPath = FileUtils.getPath(context, intent.data) ?: return@ignoringException
				// Paths that resolve inside the app's own data directory are never used as the
				// capture path.
				if(isInAppDataDirectory(context, returnedPath)) return@ignoringException
				temporaryMediaFilePath = returnedPath
			}

			// The uri is built from the plain file path, not the FileProvider URI, so
			// handleResults can hand uri.path to the media scanner. savePath falls back to an
			// empty string.
			result = Results(mediaHandler, temporaryMediaFilePath!!, temporarySavePath ?: "", Uri.parse(File(temporaryMediaFilePath!!).toString()))
		}

		// Regardless of whether or not a result was successfully parsed,
		// prepare for the activity to be restarted again.
		temporaryMediaFilePath = null
		// Cleared even on failure, so the next launch neither reuses a stale path nor skips the
		// intent-data fallback.
		temporarySavePath = null

		return result
    }

	private fun createMediaHandler(type: CaptureType): MediaHandler {
		return when (type) {
			CaptureType.IMAGE -> ImageMediaHandler()
			CaptureType.VIDEO -> VideoMediaHandler()
		}
	}

	companion object {
		/**
		 * Adds the temporary file to the media store and makes it available to other apps.
		 *
		 * @param context The caller's context.
		 * @param results The results from a previous call to this ActivityResultContract.
		 * @param observer If specified, this is used to notify the caller of certain events.
		 */
		fun handleResults(context: Context, results: Results?, observer: Observer? = null) {
			// A null result is dropped without notifying the observer.
			results ?: return

			/**
			 * Let the media scanner scan the captured file. Once the scan is complete,
			 * add the media to the Media Store and notify the observer that the media was saved.
			 * Also, catch any errors so the observer can be notified of those too.
			 */
			MediaScannerConnection.scanFile(context.applicationContext, arrayOf(results.uri.path), null) {
				// Runs on the scanner's callback thread, not the caller's. filePath and uri are
				// null when the scan fails, hence the fallbacks to the values held in results.
				filePath, uri ->
				try {
					insertCreatedMediaToMediaStore(filePath ?: results.temporaryFilePath, context, results)

					// We no longer need to keep the permission granted for this file
					// (since it's been added to the Media Store).
					ignoringException { context.revokeAppPermission(fileProviderUri(context, File(results.temporaryFilePath))) }

					// Notify the observer that the media file was saved.
					observer?.onCameraCaptureMediaSaved(results.mediaHandler.type(), uri ?: results.uri)
				}
				catch (error: Throwable) {
					// Catching Throwable also routes errors such as OutOfMemoryError from decoding
					// a large bitmap to the observer.
					observer?.onCameraCaptureError(error)
				}
			}
		}

		/**
		 * Adds the temporary file to the media store and makes it available to other apps.
		 */
		private fun insertCreatedMediaToMediaStore(path: String, context: Context, results: Results) {
			val mediaHandler = results.mediaHandler

			// Add the media to the Media Store.
			val mediaValues = ContentValues()

			// The Images column names are inherited from MediaColumns, so the same keys also work
			// for the video collection.
			mediaValues.put(MediaStore.Images.Media.DISPLAY_NAME, path.toUri().getFilename())
			mediaValues.put(MediaStore.Images.Media.MIME_TYPE, File(path).mimeType())
			// The relative path is the handler's standard directory followed by savePath, the same
			// layout createFileForCapture uses for the temporary file.
			mediaValues.put(MediaStore.Images.Media.RELATIVE_PATH, mediaHandler.destinationDirectory().appendSubPath(results.savePath))
			// IS_PENDING = 1 hides the new row from other apps while its bytes are written.
			// RELATIVE_PATH and IS_PENDING exist only from API 29.
			mediaValues.put(MediaStore.Images.Media.IS_PENDING, 1)

			// This value will contain an entry to the provided content,
			// to which the actual media bytes can be written.
			val destinationUri = context.contentResolver.insert(mediaHandler.destinationCollection(), mediaValues) ?: return

			// Write the media bytes using the given handler.
			try {
				mediaHandler.copyMedia(context, path, destinationUri)
			} catch (error: Throwable) {
				context.contentResolver.delete(destinationUri, null, null)
				throw error
			}

			// Set IS_PENDING to 0, indicating that the file is not waiting on other processes.
			mediaValues.clear()
			// Reached only if copyMedia returns normally. If it throws, the row is deleted.
			mediaValues.put(MediaStore.Images.Media.IS_PENDING, 0)
			context.contentResolver.update(destinationUri, mediaValues, null, null)
		}

		/**
		 * Returns null when the directory can't be created or the temporary file can't be made.
		 * createTempFile inserts a random number between prefix and suffix, so two captures in the
		 * same second still get distinct files.
		 */
		private fun createFileForCapture(context: Context, handler: MediaHandler, parameters: Parameters): File? {
			// Get the directory we'll store the photo in, then try to create an empty temporary file inside it.
			val mediaDirectory = File(context.getExternalFilesDir(handler.destinationDirectory()), parameters.savePath)
			mediaDirectory.let {
				when {
					(it.exists() || it.mkdirs()) -> return try {
						File.createTempFile(handler.temporaryFilename(), handler.temporaryExtension(), it)
					} catch (error: Throwable) {
						null
					}
					else -> return null
				}
			}
		}

		/**
		 * Both paths are canonicalised, so ".." segments and symbolic links can't disguise a path
		 * inside dataDir. Kotlin's File.startsWith compares whole components, so "/data/x.app2"
		 * does not match "/data/x.app".
		 */
		private fun isInAppDataDirectory(context: Context, path: String): Boolean {
			val dataDirectory = File(context.applicationInfo.dataDir).canonicalFile
			return File(path).canonicalFile.startsWith(dataDirectory)
		}

		private fun fileProviderUri(context: Context, file: File): Uri {
			// The authority must match a FileProvider declared in the manifest whose paths cover
			// the external files directory. Otherwise getUriForFile throws
			// IllegalArgumentException.
			return FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", file)
		}

		private fun captureIntent(handler: MediaHandler, fileUri: Uri): Intent {
			return Intent(handler.intentAction()).apply {
				// With EXTRA_OUTPUT the camera writes into the prepared file instead of returning
				// the media in the result intent.
				putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
			}
		}
	}

	/**
	 * An abstract interface describing information about the type of media being captured,
	 * how it's created, and how to save it.
	 */
	interface MediaHandler {
		/** Indicates the type of media being captured. */
		fun type(): CaptureType

		/** The intent action to start to capture the media. */
		fun intentAction(): String

		/** The filename of the temporary pre-save media, without the extension part. */
		fun temporaryFilename(): String

		/** The extension of the temporary pre-save media. */
		fun temporaryExtension(): String

		/** The parent directory for saving the media to. */
		fun destinationDirectory(): String

		/** The media store collection in which to save the media. */
		fun destinationCollection(): Uri

		/** Copies the temporary media to the given URI. */
		fun copyMedia(context: Context, path: String, uri: Uri)
	}

	/**
	 * Describes how captured images are created and saved.
	 */
	class ImageMediaHandler : MediaHandler {
		override fun type(): CaptureType = CaptureType.IMAGE
		override fun intentAction(): String = MediaStore.ACTION_IMAGE_CAPTURE
		override fun temporaryFilename(): String = "IMG_${Date().toFilenameSafeString()}"
		override fun temporaryExtension(): String = ".jpg"
		override fun destinationDirectory(): String = Environment.DIRECTORY_PICTURES
		override fun destinationCollection(): Uri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)

		@Suppress("BlockingMethodInNonBlockingContext")
		override fun copyMedia(context: Context, path: String, uri: Uri) {
			// The captured image is copied byte for byte, so its metadata and quality are kept.
			context.contentResolver.openOutputStream(uri)?.use {
				FileInputStream(File(path)).use { input -> input.copyTo(it) }
			}
		}
	}

	/**
	 * Describes how captured videos are created and saved.
	 */
	class VideoMediaHandler : MediaHandler {
		override fun type(): CaptureType = CaptureType.VIDEO
		override fun intentAction(): String = MediaStore.ACTION_VIDEO_CAPTURE
		override fun temporaryFilename(): String = "VIDEO_${Date().toFilenameSafeString()}"
		override fun temporaryExtension(): String = ".mp4"
		override fun destinationDirectory(): String = Environment.DIRECTORY_MOVIES
		override fun destinationCollection(): Uri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)

		@Suppress("BlockingMethodInNonBlockingContext")
		override fun copyMedia(context: Context, path: String, uri: Uri) {
			// Videos are copied byte for byte. If the descriptor is null, nothing is written.
			context.contentResolver.openFileDescriptor(uri, "w")?.use { descriptor ->
				FileOutputStream(descriptor.fileDescriptor).use { output ->
					FileInputStream(File(path)).use { input ->
						val buf = ByteArray(8192)
						// read returns -1 at end of stream and 0 only for an empty buffer, so
						// stopping on <= 0 ends the copy at EOF.
						while (true) {
							val sz = input.read(buf)
							if (sz <= 0) break
							output.write(buf, 0, sz)
						}
					}
				}
			}
		}
	}

	/**
	 * Both callbacks default to doing nothing, so implementers override only what they need.
	 * handleResults invokes them on the media scanner's callback thread.
	 */
	interface Observer {
		fun onCameraCaptureMediaSaved(type: CaptureType, uri: Uri) {}
		fun onCameraCaptureError(e: Throwable) {}
	}
}
