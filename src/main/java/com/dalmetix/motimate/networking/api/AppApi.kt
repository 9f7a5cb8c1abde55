/*
 * Retrofit interface for app-level data: looking up an organization by identifier, reading the
 * user's training permissions, the feature list and client info, and posting feedback.
 */
package com.dalmetix.motimate.networking.api

import com.dalmetix.motimate.model.app.ClientInfo
import com.dalmetix.motimate.model.app.FeatureItem
import com.dalmetix.motimate.model.app.Feedback
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.app.Permissions
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

@Suppress("RedundantSuspendModifier", "unused")
interface AppApi {

    @GET("api/organizations/{identifier}")
    suspend fun organization(@Path("identifier") identifier: String): Organization

    @GET("api/training/user/permissions")
    suspend fun permissions(): Permissions

    /**
     * The dynamic=true query is fixed in the path, so every call to this endpoint sends it.
     */
    @GET("api/features?dynamic=true")
    suspend fun featureList(): List<FeatureItem>

    @GET("api/training/client_info")
    suspend fun clientInfo(): ClientInfo

    /**
     * The same wrapper type is used for both the request body and the parsed response.
     */
    @POST("api/feedbacks")
    suspend fun postFeedback(@Body feedback: Feedback.Wrapper): Feedback.Wrapper
}
