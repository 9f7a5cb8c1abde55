package com.dalmetix.motimate.networking.interceptors.states

import com.dalmetix.motimate.networking.interceptors.helpers.end
import com.dalmetix.motimate.networking.interceptors.helpers.start
import com.dalmetix.motimate.utils.Log
import okhttp3.Response

/**
 * [State] used to handle the [Request] which has been passed to the [Interceptor],
 * including re-trying the request if the token refresh succeeded.
 */
class HandleRequest(info: State.InfoProvider) : State(info) {

    override fun invoke(): Response {

        Log.remoteIfAllowed(tag)?.debug { start(this@HandleRequest) }

        // Every request starts as a first attempt. The refresh and second-attempt states are only
        // entered from inside that state.
        val response = proceed(SendRequestFirstAttemptState(info))

        Log.remoteIfAllowed(tag)?.debug { end(this@HandleRequest, response) }

        return response

    }
}
