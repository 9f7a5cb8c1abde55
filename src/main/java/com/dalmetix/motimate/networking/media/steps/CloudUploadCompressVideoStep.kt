package com.dalmetix.motimate.networking.media.steps

import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.cloud.FileInfo
import com.dalmetix.motimate.networking.media.CloudService
import com.dalmetix.motimate.utils.components.MotimateExceptions
import com.otaliastudios.transcoder.Transcoder
import com.otaliastudios.transcoder.TranscoderListener
import com.otaliastudios.transcoder.source.ClipDataSource
import com.otaliastudios.transcoder.source.DataSource
import com.otaliastudios.transcoder.source.UriDataSource
import com.otaliastudios.transcoder.strategy.DefaultAudioStrategy
import com.otaliastudios.transcoder.strategy.DefaultVideoStrategy
import kotlinx.coroutines.runBlocking
import java.io.File
import java.util.concurrent.Future

/**
 * Upload step that takes care of compressing a video file so that it can be uploaded.
 */
class CloudUploadCompressVideoStep(
    info: CloudUploadStep.Info,
    private val file: FileInfo,
) : CloudUploadStep(info)
{
    /**
     * Non-null only while transcoding runs; every terminal callback clears it, so cancel does
     * nothing before transcode() returns or after it ends.
     */
    private var future: Future<Void>? = null

    override suspend fun start()
    {
        logStart("Compressing $file")
        // start returns at once; the step ends only through the listener callbacks or the failure
        // reports below.
        Thread(createCompressionRunner(), "Compression thread $file").start()
    }

    override fun cancel()
    {
        // If compression was started, we cancel it and await for the onTranscode callback
        future?.let{
            logFail("Cancelling compression of $file")
            // This leads to onTranscodeCanceled, which reports neither failure nor completion to
            // the progress reporter.
            it.cancel(true)
        }
    }

    // ----------------------------------------------------------------------------------
    // HELPER METHODS
    // ----------------------------------------------------------------------------------

    /**
     * Create the data source that will be used when compressing a video file.
     * @return Data source that will be used when compressing a video file.
     */
    private fun createCompressionDataSource(): DataSource
    {
        val source = UriDataSource(info.data.context, file.source)

        // If a video duration has been defined, create a clip / sub-section of the original source
        info.maxVideoDuration?.let {
            // A limit of zero or less means no clipping.
            if (it > 0)
            {
                // The limit is scaled by 1000 to compare with durationUs, which is in
                // microseconds; a limit of 60000 becomes 60000000.
                val maxDuration = it * 1_000L
                // Sources shorter than the limit are used whole; longer ones are cut to the first
                // maxDuration microseconds.
                if (source.durationUs >= maxDuration)
                {
                    return ClipDataSource(source, 0, maxDuration)
                }
            }
        }
        return source
    }

    /**
     * Compression is performed using a runnable in a separate thread. This method creates (and returns) that runnable.
     * @return The runnable where compression is performed in a separate thread.
     */
    private fun createCompressionRunner() = Runnable {
        try {
            val startingTime = System.currentTimeMillis()

            try {
                log("Initiating compression of $file")

                // Build the compressed destination file
                val compressedFile = File.createTempFile("transcoding", ".tmp", info.data.context.cacheDir)

                // Build the source
                val source = createCompressionDataSource()

                // Build the compression settings
                val videoStrategy = DefaultVideoStrategy.atMost(maxOf(info.maxVideoResolution.width, info.maxVideoResolution.height)).build()
                // A sample rate of -1 keeps the input rate and Long.MIN_VALUE leaves the bit rate
                // to the encoder; output is always stereo.
                val audioStrategy = DefaultAudioStrategy.builder().sampleRate(-1).bitRate(Long.MIN_VALUE).channels(2).build()

                // Start the compression process and return its future
                future = Transcoder.into(compressedFile.absolutePath)
                    .addDataSource(source) // Set input
                    .setVideoTrackStrategy(videoStrategy) // Set video settings, including resolution
                    .setAudioTrackStrategy(audioStrategy) // Set audio settings
                    .setListener(createTranscodeListener(compressedFile)) // Set results listeners, which redirect the file to the compressed one
                    .transcode() // Start transcoding!
            }
            catch (throwable: Throwable)
            {
                logFail("Failed compressing $file: $throwable")
                throwable.printStackTrace()
                // Errors while building the file, source, strategies or transcoder mark the
                // current step as failed.
                runBlocking { info.progressReporter.currentStepFailed(throwable) }
            }

            // transcode() returns a Future without waiting, so this time covers setup only, not
            // the compression itself.
            val totalTime = System.currentTimeMillis() - startingTime
            logEnd("Compression for $file lasted ${totalTime}ms")
        }
        catch (throwable: Throwable)
        {
            logFail("Failed setting up compression for $file", throwable)
            throwable.printStackTrace()
            runBlocking { info.progressReporter.currentStepFailed(throwable) }
        }
    }

    /**
     * Creates the listener to be attached to compression engine so that callbacks are summoned when required.
     * @param compressedFile Destination file where to place the compressed video.
     * @return The listener to be attached to compression engine so that callbacks are summoned when required.
     */
    private fun createTranscodeListener(compressedFile: File) = object: TranscoderListener
    {
        override fun onTranscodeProgress(progress: Double)
        {
            // Progress arrives as a fraction; 0.42 becomes 42.0 percent.
            val progressPerc = progress * 100
            log("Compression progress for $file = $progressPerc")
            // Listener callbacks are not suspend functions, so the reporter is called through
            // runBlocking.
            runBlocking { info.progressReporter.reportProgressForCurrentStep(progressPerc) }
        }

        override fun onTranscodeCompleted(successCode: Int)
        {
            log("Compression completed for $file")
            future = null // Compression finished!

            // Check that the file size is not bigger than allowed
            info.maxVideoFileSize?.let {
                if (it > 0 && compressedFile.length() > it)
                {
                    logFail("File size ${compressedFile.length()} >= $it, ignoring this file")
                    file.error = MotimateExceptions.UserException(R.string.uploadVideoTooLongMessage.toString(info.data.context, CloudService.maxVideoFileSizeMB!!))
                    // Queued with its error set so the user sees why this file is not uploaded.
                    info.data.uploadMediaFiles.add(file) // Add to upload queue so that the error is reported to the user
                }
            }

            // Inject the new source
            runBlocking {
                // From here the file points at the compressed temporary file in the cache
                // directory. A video that needs no compression keeps its own source: the
                // transcoder writes no file for it.
                if (successCode == Transcoder.SUCCESS_TRANSCODED) file.redirectTo(compressedFile) else compressedFile.delete()

                // Notify completion
                info.progressReporter.reportProgressForCurrentStep(100.0)
                info.progressReporter.currentStepCompleted()
            }
        }

        override fun onTranscodeFailed(exception: Throwable)
        {
            logFail("Compression of $file failed: $exception")
            exception.printStackTrace()
            future = null
            compressedFile.delete()
            runBlocking { info.progressReporter.currentStepFailed(exception) }
        }

        override fun onTranscodeCanceled()
        {
            logFail("Compression of $file cancelled by user")
            future = null
            compressedFile.delete()
        }
    }
}
