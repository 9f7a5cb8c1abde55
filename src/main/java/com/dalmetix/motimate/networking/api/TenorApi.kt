/*
 * Requests searched or trending GIFs. Each call carries the API key and an optional pos cursor
 * that is omitted when null. By default it asks for 20 results with the "minimal" media filter.
 */
package com.dalmetix.motimate.networking.api

import com.dalmetix.motimate.model.gif.GifResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface TenorApi {

    @GET("v1/search")
    suspend fun search(
        @Query("q") search: String,
        @Query("key") apiKey: String,
        @Query("pos") pos: String? = null,
        @Query("limit") limit: Int = 20,
        @Query("media_filter") mediaFilter: String = "minimal",
    ): GifResponse

    @GET("v1/trending")
    suspend fun trending(
        @Query("key") apiKey: String,
        @Query("pos") pos: String? = null,
        @Query("limit") limit: Int = 20,
        @Query("media_filter") mediaFilter: String = "minimal",
    ): GifResponse
}
