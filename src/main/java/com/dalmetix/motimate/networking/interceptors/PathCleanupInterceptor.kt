/*
 * Passes each request URL through the configured cleaners in order, each receiving the previous
 * one's output, and rebuilds the request only when the final string differs.
 */
package com.dalmetix.motimate.networking.interceptors

import com.dalmetix.motimate.utils.Log

import okhttp3.Interceptor
import okhttp3.Response

class PathCleanupInterceptor(private vararg val cleaners: Cleaner) : Interceptor {
    companion object {
        private const val TAG = "PathCleanupInterceptor"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        var original = request.url.toString()
        var newUrl = original

        for (cleaner in cleaners) {
            newUrl = cleaner.clean(url = newUrl)
        }

        // An unchanged URL keeps the original request object.
        if (newUrl != original) {
            Log.d(TAG) { "Changing URL from\n    $original to\n    $newUrl" }
            request = request.newBuilder().url(newUrl).build()
        }

        return chain.proceed(request)
    }

    interface Cleaner {
        fun clean(url: String): String
    }

    class EndSlashRemover() : Cleaner {
        /**
         * removeSuffix drops at most one slash: "/items//" becomes "/items/".
         */
        override fun clean(url: String): String = url.removeSuffix("/")
    }
}
