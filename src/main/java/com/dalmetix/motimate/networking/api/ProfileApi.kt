/*
 * Retrofit interface for user profiles: the authenticated user's own profile, which can be tagged
 * with a UserProfileTag, another user's profile by id, and patching the own profile.
 */
package com.dalmetix.motimate.networking.api

import com.google.gson.JsonObject
import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.model.common.UserProfile
import com.dalmetix.motimate.model.utils.UserProfileTag
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.Tag

@Suppress("RedundantSuspendModifier", "unused")
interface ProfileApi {

    /**
     * This overload takes only an optional tag and returns the signed-in user's profile; the Long
     * overload below fetches other users.
     */
    @GET("api/profile")
    suspend fun userProfile(@Tag userProfileTag: UserProfileTag? = null): AuthenticatedUserProfile

    @GET("api/users/{user_id}")
    suspend fun userProfile(@Path("user_id") userId: Long): UserProfile

    /**
     * The JsonObject body lets callers send only the fields they change; the server returns the
     * updated authenticated profile.
     */
    @PATCH("api/profile")
    suspend fun updateUserProfile(@Body profile: JsonObject): AuthenticatedUserProfile
}
