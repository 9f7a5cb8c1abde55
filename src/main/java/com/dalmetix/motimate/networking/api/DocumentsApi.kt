/*
 * Retrofit interface for the documents area: list all folders, load one folder by id, and resolve
 * a file id to its document URL.
 */
package com.dalmetix.motimate.networking.api

import com.dalmetix.motimate.model.documents.DocumentUrl
import com.dalmetix.motimate.model.documents.DocumentsFolder
import retrofit2.http.GET
import retrofit2.http.Path

@Suppress("RedundantSuspendModifier", "unused")
interface DocumentsApi {

    @GET("api/documents/folders")
    suspend fun folders(): List<DocumentsFolder>

    @GET("api/documents/folders/{folder_id}")
    suspend fun folder(@Path("folder_id") id: Long): DocumentsFolder

    @GET("api/documents/files/{document_id}/get")
    suspend fun documentUrl(@Path("document_id") id: Long): DocumentUrl
}
