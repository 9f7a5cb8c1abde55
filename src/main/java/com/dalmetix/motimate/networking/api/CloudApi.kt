/*
 * Retrofit interface for cloud media and secure files. It fetches an upload signature as a raw
 * body, gets upload metadata for a filename, and gets download info for a file attached to a typed
 * record.
 */
package com.dalmetix.motimate.networking.api

import com.dalmetix.motimate.model.cloud.CloudDocumentMetadata
import com.dalmetix.motimate.model.cloud.CloudDownloadInfo
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query

@Suppress("RedundantSuspendModifier", "unused")
interface CloudApi {

    /**
     * The qualityString argument is sent as the "context" query parameter. The raw ResponseBody is
     * returned, so the caller parses it.
     */
    @GET("api/media/signature")
    suspend fun cloudSignature(@Query("context") qualityString: String, @Query("tags") tags: String): ResponseBody

    @GET("api/secure_files/new")
    suspend fun secureFileUploadInfo(@Query("filename") filename: String): CloudDocumentMetadata

    /**
     * The attachable type and id identify the record that owns the file; the result is declared
     * nullable.
     */
    @GET("api/secure_files/get")
    suspend fun secureFileDownloadInfo(
        @Query("secure_attachable_type") type: String,
        @Query("secure_attachable_id") id: Long,
        @Query("filename") filename: String
    ): CloudDownloadInfo?
}
