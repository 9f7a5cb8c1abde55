/*
 * Uploads one document file to the upload URL stored in the step's metadata as a multipart PUT,
 * reporting byte-level progress to the shared step progress reporter. start() launches a
 * background job that sizes the source file, builds a one-off Retrofit client from the URL's base,
 * and streams the file through UploadRequestBody. Each written chunk feeds reportProgress, which
 * accumulates into totalUploaded. The job ends by reporting completion or failure, then deletes
 * the file if it is temporary and cancels the timer; cancel() stops the job.
 */
package com.dalmetix.motimate.networking.media.steps

import android.net.Uri

import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.extensions.baseUrl
import com.dalmetix.motimate.extensions.mimeType
import com.dalmetix.motimate.extensions.queryParamsMap
import com.dalmetix.motimate.model.cloud.FileInfo
import com.dalmetix.motimate.networking.api.GenericApiProvider
import com.dalmetix.motimate.networking.interceptors.PathCleanupInterceptor
import com.dalmetix.motimate.utils.execute
import com.dalmetix.motimate.utils.ignoringException
import com.dalmetix.motimate.utils.onBackground

import java.io.File

import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.Response

import okio.BufferedSink

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Multipart
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.QueryMap
import retrofit2.http.Url

class CloudUploadDocumentStep(
    info: CloudUploadStep.Info,
    private val file: FileInfo,
) : CloudUploadStep(info) {

    /**
     * Set by start() and cancelled by cancel(); while it is null, cancel() only runs the
     * superclass cancel.
     */
    private var job: Job? = null

    /**
     * Source file length in bytes, reset on each start(); reportProgress uses it as the 100
     * percent mark.
     */
    private var uploadSize: Double = 0.0
    /**
     * Sum of bytes written so far, clamped to uploadSize in reportProgress.
     */
    private var totalUploaded: Double = 0.0

    override suspend fun start() {
        job = onBackground {
            try {
                // The Uri's path may be null, in which case the whole Uri string is used as the
                // path.
                val sourceFile = File(file.source.path ?: file.source.toString())
                uploadSize = sourceFile.length().toDouble()
                totalUploaded = 0.0
                reportProgress(0.0)

                // The !! throws if this file has no metadata; the catch below reports that as a
                // step failure.
                val metaData = info.data.uploadDocumentMetadata[file]!!
                val body = UploadRequestBody(sourceFile) { reportProgress(it.toDouble()) }
                val fileData = MultipartBody.Part.create(body)
                val uri = Uri.parse(metaData.uploadUrl)

                // Only the base of the upload URL becomes the Retrofit base; its path and query
                // are passed separately to upload().
                val provider = GenericApiProvider<AmazonAPI>()
                    .baseUrl(uri.baseUrl())
                    .interceptor(AmazonHeadersInterceptor(body.mimeType))
                    .interceptor(PathCleanupInterceptor(PathCleanupInterceptor.EndSlashRemover()))
                // Throws IllegalArgumentException when no base URL could be derived, which ends
                // the step as failed.
                require(provider.baseUrl() != null)
                val api = Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(provider.gson()))
                    .baseUrl(provider.baseUrl()!!)
                    .client(provider.client())
                    .build()
                    .create(AmazonAPI::class.java)

                execute { api.upload(uri.encodedPath, uri.queryParamsMap(), fileData) }

                // Upload completed
                info.progressReporter.reportProgressForCurrentStep(100.0)
                info.progressReporter.currentStepCompleted()
            } catch (e: Throwable) {
                logFail("Failed uploading $file: $e")
                info.progressReporter.currentStepFailed(e)
            } finally {
                // Runs after success, failure and cancellation alike.
                deleteTemporaryFiles()
                cancelTimer()
            }
        }
    }

    override fun cancel() {
        super.cancel()
        job?.cancel()
    }

    private fun deleteTemporaryFiles() {
        // Only files that FileInfo marks as temporary for this context are deleted; a failed
        // delete is ignored.
        if (!file.isTemporary(info.data.context)) return
        log("Deleting temporary file $file")
        ignoringException { File(file.source.path ?: file.source.toString()).delete() }
    }

    inner class UploadRequestBody(
        val file: File,
        private val progressHandler: (Int) -> Unit,
    ) : RequestBody() {
        /**
         * Computed once and shared by contentType() and the Content-Type header.
         */
        val mimeType by lazy { file.mimeType() }
        override fun contentType(): MediaType? = mimeType?.toMediaTypeOrNull()
        override fun contentLength(): Long = file.length()
        override fun writeTo(sink: BufferedSink) {
            with(file.inputStream()) {
                var chunkWrite: Int
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                use {
                    try {
                        // Stops at end of stream, where read returns -1.
                        while (read(buffer).also { chunkWrite = it } > 0) {
                            // The timer is started and cancelled around each single chunk write.
                            startTimer()
                            sink.write(buffer, 0, chunkWrite)
                            cancelTimer()
                            progressHandler(chunkWrite)
                        }
                    } catch (e: Throwable) {
                        logFail("Failed uploading $file", e)
                        // The failure is passed on to the HTTP client; start() reports it as a
                        // step failure.
                        throw e
                    }
                }
            }
        }
    }

    /**
     * Example: for a 20,000-byte file, a first 8,192-byte chunk reports 40.96 percent, and the
     * clamp stops later totals from passing 100.
     */
    internal fun reportProgress(batchSize: Double) {
        totalUploaded += batchSize
        if (totalUploaded > uploadSize) totalUploaded = uploadSize
        // runBlocking is needed because writeTo is not a suspend function; it blocks the writing
        // thread until the report returns.
        runBlocking {
            info.progressReporter.reportProgressForCurrentStep((totalUploaded * 100) / uploadSize)
        }
    }

    interface AmazonAPI {
        @PUT
        @Multipart
        suspend fun upload(
            @Url url: String?,
            @QueryMap query: Map<String, String>,
            @Part file: MultipartBody.Part,
        )
    }

    private class AmazonHeadersInterceptor(
        private val contentType: String?,
    ) : Interceptor {
        /**
         * header() replaces any existing value of the same name; Content-Type is set only when a
         * mime type was found.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val requestBuilder = chain.request().newBuilder()
                .header("User-Agent", "Pulse/${AppInfo.applicationVersionName}/Android")
                .header("Accept", "*/*")
                .header("Content-Disposition", "inline")
            if (contentType != null) {
                requestBuilder.header("Content-Type", contentType)
            }
            return chain.proceed(requestBuilder.build())
        }
    }
}
