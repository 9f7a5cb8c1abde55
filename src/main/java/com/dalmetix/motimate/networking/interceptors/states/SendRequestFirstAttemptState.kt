package com.dalmetix.motimate.networking.interceptors.states

import com.dalmetix.motimate.networking.interceptors.helpers.log
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * [State] responsible for [Request] execution.
 *
 * The token validity is checked and, if necessary, refresh is started before trying to run the [Request].
 */
class SendRequestFirstAttemptState(info: State.InfoProvider) : State(info) {

    override fun invoke(): Response {

        // Waits for any refresh in progress so the account and expiry below are read after it
        // finishes.
        waitTokenRefresh()

        val account = info.account()

        if (account?.authToken == null) {
            throw IOException()
            // If authentication data are not available at this point, it isn't possible to run the
            // request, so an exception is thrown.
        }

        val millisecondsLeft = info.millisecondsUntilTokenExpiration(this)

        if (NetworkStatusObserver.lastNetworkStatus.isOffline) {
            // When offline, the token refresh is skipped and the request is sent with the current token.
            Log.remoteIfAllowed(tag)?.debug { log(this@SendRequestFirstAttemptState, "Offline, ignoring token refresh in favor of cached data") }
        } else {
            when {
                // Zero or less means the token has already expired. For example, -5000 means it
                // expired 5000 ms ago, so a refresh runs before the request is sent.
                millisecondsLeft <= 0 -> {
                    Log.remoteIfAllowed(tag)?.debug { log(this@SendRequestFirstAttemptState, "Token expired ${formattedTime(-millisecondsLeft)} ago, starting token refresh") }
                    return proceed(RefreshTokenState(info))
                }
                else -> {
                    Log.remoteIfAllowed(tag)?.debug { log(this@SendRequestFirstAttemptState, "Token valid, will expire in ${formattedTime(millisecondsLeft)}") }
                    // Original request can be executed.
                }
            }
        }

        // Rebuild the request so it carries the current auth token.
        val newRequest = requestWithCurrentToken()
        Log.remoteIfAllowed(tag)?.debug { log(this@SendRequestFirstAttemptState, newRequest) }
        var response = info.chain.proceed(newRequest)
        Log.remoteIfAllowed(tag)?.debug { log(this@SendRequestFirstAttemptState, response, true) }

        // Only a 401 triggers a refresh. Every other code, including server errors, is treated as
        // success.
        when (response.code) {
            401 -> {
                // Unauthorized, so a token refresh is started. The 401 response is closed first:
                // OkHttp makes no further request on the chain while it is open.
                response.close()
                response = proceed(RefreshTokenState(info))
            }
            else -> {
                succeed()
            }
        }

        return response

    }

}
