/*
 * Pairs a Retrofit instance with the OkHttpClient behind it, so callers build APIs from one and
 * cancel outstanding calls through the other.
 */
package com.dalmetix.motimate.components.dependencies

import com.dalmetix.motimate.extensions.isCancellable
import okhttp3.Call
import okhttp3.OkHttpClient
import retrofit2.Retrofit

data class ApiCaller(
    val retrofit: Retrofit,
    private val httpClient: OkHttpClient
) {
    /**
     * Cancels queued calls, then running ones, skipping any that isCancellable rejects; holding
     * the dispatcher's lock keeps both lists steady during the sweep.
     */
    fun cancel() =
        synchronized(httpClient.dispatcher) {
            httpClient.dispatcher.let { dispatcher ->
                dispatcher.queuedCalls().filter(Call::isCancellable).forEach(Call::cancel)
                dispatcher.runningCalls().filter(Call::isCancellable).forEach(Call::cancel)
            }
        }
}
