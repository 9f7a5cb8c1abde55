/*
 * Runs a token refresh for the interceptor's state flow and picks the next state from its outcome.
 * requestNewTokens either claims the refresh through TokenRefresh and sends the refresh request
 * down the chain, or waits for a refresh already running and returns null. invoke returns a 401
 * refresh response as the result, closes any other response and moves to a second attempt, and on
 * null resends the request, as a first attempt when the call is not for the selected account.
 */
package com.dalmetix.motimate.networking.interceptors.states

import com.dalmetix.motimate.extensions.isSelectedAccountCall
import com.dalmetix.motimate.extensions.userProfileTag
import com.dalmetix.motimate.networking.interceptors.helpers.TokenRefresh
import com.dalmetix.motimate.networking.interceptors.helpers.log
import com.dalmetix.motimate.networking.interceptors.helpers.logString
import com.dalmetix.motimate.utils.Log
import okhttp3.Response

/**
 * [State] responsible for starting a token refresh.
 */
class RefreshTokenState(info: State.InfoProvider) : State(info) {

    override fun invoke(): Response {

        val tokenRefreshResponse = requestNewTokens()

        return when {
            // The refresh endpoint's 401 response is returned unclosed in place of the original
            // request's response.
            tokenRefreshResponse?.code == 401 -> {
                fail("Token refresh failed")
                tokenRefreshResponse
            }
            tokenRefreshResponse != null -> {
                // Any non-401 code reaches this branch, for example 500, yet tokens were only
                // updated for 200; closing first lets the chain carry the next request.
                tokenRefreshResponse.close()
                proceed(SendRequestSecondAttemptState(info))
            }
            else -> {
                // A null result means this state did not own the refresh and has already waited
                // for another one to finish.
                if (!info.chain.isSelectedAccountCall(info.accountService)) {
                    // The request is not for the selected account, so it is sent again as a first attempt.

                    val accountExtracted = info.chain.userProfileTag()

                    Log.remoteIfAllowed(tag)?.debug { log(this@RefreshTokenState, "Retrying original request for account tagged with $accountExtracted") }

                    proceed(SendRequestFirstAttemptState(info))

                } else {
                    // Another token refresh has finished,
                    // the original request is sent again with the updated token.
                    proceed(SendRequestSecondAttemptState(info))
                }
            }
        }
    }

    private fun requestNewTokens(): Response? {
        Log.remoteIfAllowed(tag)?.debug { log(this@RefreshTokenState, "Requesting new tokens") }

        // Set only when startTokenRefresh returns true, so the finally block ends only a refresh
        // this state began.
        var started = false
        try {
            started = startTokenRefresh()
            // A false result from startTokenRefresh means another refresh was already under way.
            if (!started) {
                waitTokenRefresh()
                Log.remoteIfAllowed(tag)?.debug { log(this@RefreshTokenState, "Retrying original request") }
                return null
            }

            val refreshRequest = info.buildTokenRefreshRequest(this)

            Log.remoteIfAllowed(tag)?.verbose { log(this@RefreshTokenState, refreshRequest) }

            val tokenRefreshResponse = info.chain.proceed(refreshRequest)

            Log.remoteIfAllowed(tag)?.debug { log(this@RefreshTokenState, tokenRefreshResponse, true) }

            when (tokenRefreshResponse.code) {
                200 -> {
                    updateLocalTokens(tokenRefreshResponse)
                }
                401 -> {
                    fail("Token refresh failed")
                }
            }

            return tokenRefreshResponse

        } finally {
            // This runs on every exit, including when proceed throws, so a refresh started here is
            // always ended.
            if (started) endTokenRefresh()
        }
    }

    private fun updateLocalTokens(tokenRefreshResponse: Response) {
        info.updateTokensFromRefreshResponse(this, tokenRefreshResponse)
    }

    private fun startTokenRefresh(): Boolean {
        // The lambda gives TokenRefresh the original request's log string.
        return TokenRefresh.start(this) { info.chain.request().logString() }
    }

    private fun endTokenRefresh() {
        TokenRefresh.end(this)
    }
}
