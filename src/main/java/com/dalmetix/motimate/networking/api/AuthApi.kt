/*
 * Retrofit interface for authentication. It covers password and redirect-code token grants,
 * reauthentication, token revocation, password reset and set, organization lookup, the
 * authenticated profile, and device token registration. Callers supply each OAuth form field
 * themselves, such as grant type and client id; the interface adds no defaults.
 */
package com.dalmetix.motimate.networking.api

import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.login.AuthToken
import com.dalmetix.motimate.model.login.ReauthenticateAuthToken
import com.dalmetix.motimate.model.login.ResetPasswordRequest
import com.dalmetix.motimate.model.login.RevokeTokenBody
import com.dalmetix.motimate.model.login.SetPasswordRequest
import com.dalmetix.motimate.model.login.SetPasswordResponse
import com.dalmetix.motimate.model.oneapp.DeviceTokens
import com.dalmetix.motimate.model.utils.CancellableTag
import com.dalmetix.motimate.model.utils.UserProfileTag
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Tag
import retrofit2.http.Url

@Suppress("RedundantSuspendModifier", "unused")
interface AuthApi {

    /**
     * The caller passes the Authorization header value in full. This lets the profile be fetched
     * with a token that has just been obtained.
     */
    @GET("api/profile")
    suspend fun authenticatedUserProfile(@Header("Authorization") token: String): AuthenticatedUserProfile

    @FormUrlEncoded
    @POST("oauth/token")
    suspend fun authenticate(
        @Field("grant_type") grantType: String,
        @Field("username") userName: String,
        @Field("password") password: String,
        @Field("client_id") clientId: String
    ): AuthToken

    @FormUrlEncoded
    @POST
    suspend fun authenticate(
        @Url url: String,
        @Field("grant_type") grantType: String,
        @Field("client_id") clientId: String,
        @Field("redirect_uri") redirectUri: String,
        @Field("code") code: String
    ): AuthToken

    /**
     * The form fields match the password grant above, but the response is parsed into
     * ReauthenticateAuthToken instead of AuthToken.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    suspend fun reauthenticate(
        @Field("grant_type") grantType: String,
        @Field("username") userName: String,
        @Field("password") password: String,
        @Field("client_id") clientId: String
    ): ReauthenticateAuthToken

    /**
     * Retrofit keys tags by their class, so the CancellableTag and the optional UserProfileTag
     * travel on the request as separate tags. The response body is not read into a value.
     */
    @POST("oauth/revoke")
    suspend fun revokeToken(
        @Body request: RevokeTokenBody,
        @Tag cancellableTag: CancellableTag,
        @Tag userProfileTag: UserProfileTag? = null
    )

    @POST("api/reset_password_requests")
    suspend fun resetPassword(@Body request: ResetPasswordRequest)

    @POST("api/reset_password")
    suspend fun setPassword(@Body request: SetPasswordRequest): SetPasswordResponse

    /**
     * Same endpoint as AppApi.organization, exposed here for use during login.
     */
    @GET("api/organizations/{identifier}")
    suspend fun organization(@Path("identifier") identifier: String): Organization

    /**
     * Because the return type is Response<Void>, a non-2xx status comes back as a Response for the
     * caller to inspect instead of being thrown.
     */
    @PATCH("api/oneapp/device_tokens")
    suspend fun deviceTokens(@Body tokens: DeviceTokens): Response<Void>
}
