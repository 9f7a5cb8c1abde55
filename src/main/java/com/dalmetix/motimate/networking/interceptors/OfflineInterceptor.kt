/*
 * Rewrites each request's Cache-Control header from the shared network status, so the cache serves
 * responses up to five seconds old while online and any stored copy up to a week stale while
 * offline.
 */
package com.dalmetix.motimate.networking.interceptors

import android.content.Context

import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.NetworkStatusObserver

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class OfflineInterceptor(contextProvider: () -> Context) : Interceptor {
    private val networkStatusObserver = NetworkStatusObserver.instance(contextProvider)

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val isOnline = networkStatusObserver.status.isOnline
        // The log line reuses LoggingInterceptor's short request form and marks whether the
        // cache-only path is taken.
        Log.remoteIfAllowed(TAG)?.debug("${LoggingInterceptor.shortRequestString(request)} ${if (isOnline) "[online]" else "[OFFLINE, USING CACHE]"}")

        val newRequest: Request = if (isOnline) {
            request.newBuilder()
                .header("Cache-Control", "public, max-age=$MAX_CACHE_AGE_ONLINE")
                .build()
        } else {
            // only-if-cached forbids network use; max-stale=604800 (7 × 86,400 seconds) lets a
            // stored response up to a week past expiry be returned.
            request.newBuilder()
                .header("Cache-Control", "public, only-if-cached, max-stale=$MAX_CACHE_AGE_OFFLINE")
                .build()
        }

        return chain.proceed(newRequest)
    }

    companion object {
        private val MAX_CACHE_AGE_ONLINE = TimeUnit.SECONDS.toSeconds(5) // 5s
        private val MAX_CACHE_AGE_OFFLINE = TimeUnit.DAYS.toSeconds(7) // 7 days
        private const val TAG = "OfflineInterceptor"
    }

}
