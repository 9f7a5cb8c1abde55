/*
 * Makes a cancelled call fail with DifferentAccountException. Cancellation is checked before the
 * request is sent and again whenever an error occurs. IOExceptions are rethrown unchanged, and any
 * other throwable is logged remotely and wrapped in BehindTheScenesException.
 */
package com.dalmetix.motimate.networking.interceptors

import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.MotimateExceptions
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class CancelledCallInterceptor(private val mobileFeatures: MobileFeatures) : Interceptor {
    companion object {
        private const val TAG = "CancelledCallInterceptor"
    }

    /** Fails cancelled calls with a DifferentAccountException and wraps
     * non-IO exceptions thrown from the Retrofit stack */
    override fun intercept(chain: Interceptor.Chain): Response =
        try {
            check(chain)

            chain.proceed(chain.request())
        } catch (ex: IOException) {
            // Re-checking here makes cancellation win. The DifferentAccountException thrown by the
            // first check lands in one of these catches and is thrown again before any wrapping or
            // logging.
            check(chain)

            throw ex
        } catch (e: Throwable) {
            check(chain)

            log(e)
            throw MotimateExceptions.BehindTheScenesException(e.message ?: "Non IOException thrown from Retrofit stack", e)
        }

    @Throws(MotimateExceptions.DifferentAccountException::class)
    private fun check(chain: Interceptor.Chain) {
        if (chain.call().isCanceled()) {
            Log.remoteIfAllowed(TAG)?.info("Cancelled call: ${chain.request().url}")
            throw MotimateExceptions.DifferentAccountException()
        }
    }

    private fun log(e: Throwable) {
        Log.remote(TAG).warn("Exception occurred within Retrofit") {
            throwable(e)
        }
    }
}
