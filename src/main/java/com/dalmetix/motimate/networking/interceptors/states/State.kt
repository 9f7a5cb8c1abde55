package com.dalmetix.motimate.networking.interceptors.states

import android.net.Uri
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.helpers.AccountData
import com.dalmetix.motimate.extensions.account
import com.dalmetix.motimate.networking.interceptors.AuthInterceptor
import com.dalmetix.motimate.networking.interceptors.helpers.log
import com.dalmetix.motimate.networking.interceptors.helpers.TokenRefresh
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.MotimateExceptions
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.util.Date
import java.util.concurrent.TimeUnit

// A state in a finite state machine with transitions between states.
abstract class State(val info: InfoProvider) {

    /**
     * All states log under the interceptor's class name, so one tag covers every transition.
     */
    protected val tag: String = AuthInterceptor::class.java.simpleName

    abstract fun invoke(): Response

    // Various info about the account, appInfo and chain required in different states.
    interface InfoProvider {
        fun millisecondsUntilTokenExpiration(state: State): Long
        /**
         * The default derives the account from the current chain and the account service, so
         * implementers only need to supply those two.
         */
        fun account(): AccountData? = chain.account(accountService)
        fun buildTokenRefreshRequest(state: State): Request
        fun updateTokensFromRefreshResponse(state: State, response: Response)
        fun fail(state: State, reason: String)
        fun succeed()
        val chain: Interceptor.Chain
        val accountService: AccountService
        val appInfo: AppInfo
    }

    protected fun requestWithCurrentToken(): Request {
        val builder = info.chain.request().newBuilder()
        val data = info.account()
        val authToken = data?.authToken
        // With no auth token the request is never sent: logout is forced via
        // LogoutNeededException.
        if(authToken != null){
            builder.header("Authorization", info.appInfo.tokenHeader(authToken))
            val endpointBaseUrl = data?.organization?.authMechanism?.endpointBaseUrl
            if(endpointBaseUrl != null){ //overwrite the url domain
                val orig = info.chain.request().url //original
                // Scheme and host come from endpointBaseUrl, while path and query stay those of
                // the original request.
                val urlBuilder = Uri.parse(endpointBaseUrl).buildUpon()
                urlBuilder.encodedPath(orig.encodedPath) //preserve original URL path
                urlBuilder.encodedQuery(orig.encodedQuery) //preserve original URL query value
                builder.url(urlBuilder.build().toString()) //only replaces the domain entirely with no path added
            }
        } else throw MotimateExceptions.LogoutNeededException(AccountService.LogoutReason.TOKEN_REFRESH)
        // Tags the request with its build time, readable later through
        // request.tag(Date::class.java).
        builder.tag(Date::class.java, Date())
        return builder.build()
    }

    /**
     * Common routine for waiting the token refresh from another request to complete. Returns false when no refresh is in progress, true once the refresh being waited for has finished.
     */
    protected fun waitTokenRefresh(): Boolean {
        var doCallNext = false
        if (TokenRefresh.isInProgress()) {
            val refreshingRequest = TokenRefresh.refreshingRequest
            try {
                Log.remoteIfAllowed(tag)?.debug { log(this@State, "Waiting for existing token refresh from [${refreshingRequest}]") }
                TokenRefresh.await()
            } catch (e: InterruptedException) {
                // an interrupted wait is treated as finished
                Thread.currentThread().interrupt()
                doCallNext = true
            } finally {
                // The finally block runs after await returns or is interrupted, so the result is
                // true whenever a refresh was in progress.
                doCallNext = true
                Log.remoteIfAllowed(tag)?.debug { log(this@State, "Token refresh from [${refreshingRequest}] completed, proceeding") }
            }
        }
        return doCallNext
    }

    protected fun succeed(){
    }
    protected fun fail(reason: String){
        info.fail(this, reason)
    }

    /**
     * Method for formatting time as days followed by hours, minutes and seconds in 2-digit format;
     * days, hours and minutes are omitted when zero, seconds are always shown.
     * E.g: "2d04h03m00s"
     */
    protected fun formattedTime(milliseconds: Long): String {
        var millis = milliseconds
        val builder = StringBuilder()
        // Example: 90061000 ms gives "1d01h01m01s", and 999 ms gives "00s" because sub-second
        // remainders are dropped. A negative input skips every unit but seconds, so -61000 gives
        // "-61s".
        val days = TimeUnit.MILLISECONDS.toDays(millis)
        if (days > 0) {
            millis -= TimeUnit.DAYS.toMillis(1) * days
            builder.append("${days}d")
        }
        val hours = TimeUnit.MILLISECONDS.toHours(millis)
        if(hours > 0){
            millis -= TimeUnit.HOURS.toMillis(1) * hours
            builder.append(String.format("%02d", hours)).append("h")
        }
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis)
        if(minutes > 0){
            millis -= TimeUnit.MINUTES.toMillis(1) * minutes
            builder.append(String.format("%02d", minutes)).append("m")
        }
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millis)
        builder.append(String.format("%02d", seconds)).append("s")
        return builder.toString()
    }

    protected fun proceed(state: State): Response{
        Log.remoteIfAllowed(tag)?.verbose { log(this@State, "[${this@State::class.java.simpleName}] -> [${state::class.java.simpleName}]")  }
        // The next state runs synchronously on this thread, and its response becomes this state's
        // response.
        return state.invoke()
    }
}
