package com.dalmetix.motimate.networking.interceptors.states

import com.dalmetix.motimate.networking.interceptors.helpers.log
import com.dalmetix.motimate.utils.Log
import okhttp3.Request
import okhttp3.Response

/**
 * After token refresh and possibly after re-trying the original [Request], if it fails once again
 * the execution does not attempt to refresh the token again.
 */
class SendRequestSecondAttemptState(info: State.InfoProvider) : State(info) {

    /**
     * This state is reached only after a refresh attempt, so it never refreshes again. A repeated
     * 401 ends the chain instead of looping.
     */
    override fun invoke(): Response {

        // Rebuild the request with updated auth token
        val newRequest = requestWithCurrentToken()
        Log.remoteIfAllowed(tag)?.debug { log(this@SendRequestSecondAttemptState, newRequest) }
        val response = info.chain.proceed(newRequest)
        Log.remoteIfAllowed(tag)?.debug { log(this@SendRequestSecondAttemptState, response, true) }

        // Any code other than 401 counts as success, including server errors.
        when (response.code) {
            401 -> {
                // The request failed again, no further token refresh is attempted.
                fail("Re-sending request failed")
            }
            else -> {
                succeed()
            }
        }

        return response
    }
}
