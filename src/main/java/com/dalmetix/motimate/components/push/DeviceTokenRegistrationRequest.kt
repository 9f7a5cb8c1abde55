/*
 * Binds device tokens to the auth API so sending them is one suspend call.
 */
package com.dalmetix.motimate.components.push

import com.dalmetix.motimate.model.oneapp.DeviceTokens
import com.dalmetix.motimate.networking.api.AuthApi
import retrofit2.Response

internal class DeviceTokenRegistrationRequest(private val api: AuthApi, private val tokens: DeviceTokens) {
    suspend operator fun invoke(): Response<Void> = api.deviceTokens(tokens)
}
