/*
 * Authenticates OkHttp calls by handing each one to a HandleRequest state machine, which is given
 * an InfoProvider built for that chain. The provider reports how long the stored token has left,
 * builds token refresh requests from the account's organization and refresh token, and saves the
 * tokens parsed from refresh responses. Refresh failures go to fail, which logs out either the
 * selected account or the account tagged on the request and then throws LogoutNeededException.
 * succeed is a no-op hook.
 */
package com.dalmetix.motimate.networking.interceptors

import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.extensions.isSelectedAccountCall
import com.dalmetix.motimate.extensions.userProfileTag
import com.dalmetix.motimate.model.utils.CancellableTag
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.model.utils.UserProfileTag
import com.dalmetix.motimate.model.login.AuthToken
import com.dalmetix.motimate.networking.interceptors.helpers.log
import com.dalmetix.motimate.networking.interceptors.states.HandleRequest
import com.dalmetix.motimate.networking.interceptors.states.State
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.MotimateExceptions

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * This interceptor handles the authentication and token refresh functionality.
 *
 */
class AuthInterceptor(
    private val appInfo: AppInfo,
    private val accountService: AccountService,
    private val acceptVendor: String
) : Interceptor {


    companion object {
        private const val TAG = "AuthInterceptor"

    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // A new provider is built on every call, so its chain always belongs to the request being
        // handled.
        val infoProvider = createInfoProvider(chain)
        return HandleRequest(infoProvider).invoke()
    }


    /**
     * Handle action when the request fails.
     *
     * @param state state of the request when failed
     * @param message description of the failure
     * @throws LogoutNeededException after logging the user out.
     */
    protected fun fail(state: State?, message: String): Unit {

        val selectedAccountCall = state.isSelectedAccountCall()
        // A null state counts as a selected-account call, so it gets TOKEN_REFRESH.
        val reason = if (selectedAccountCall) {
            AccountService.LogoutReason.TOKEN_REFRESH
        } else {
            AccountService.LogoutReason.TOKEN_REFRESH_OTHER_ACCOUNT
        }
        Log.remote(TAG).warn { log(state, "$message, logging out, reason: $reason", false) }
        if (!selectedAccountCall) {
            // The profile id comes from the request's UserProfileTag. If the tag is missing, null
            // is passed.
            accountService.logout(state.userProfileTag()?.userProfileId, reason)
        } else {
            accountService.logout(reason)
        }

        // This runs after either logout path, so fail never returns normally.
        throw MotimateExceptions.LogoutNeededException(reason)

    }

    /**
     * Handle action when the request succeed.
     */
    protected fun succeed() {}

    /**
     * Returns null when the state is null or its chain carries no UserProfileTag.
     */
    private fun State?.userProfileTag(): UserProfileTag? = this?.info?.chain?.userProfileTag()

    // a request without state is treated as made for the selected account
    private fun State?.isSelectedAccountCall(): Boolean {
        if (this == null) return true
        return info.chain.isSelectedAccountCall(info.accountService)
    }

    private fun createInfoProvider(inputChain: Interceptor.Chain): State.InfoProvider {
        return object : State.InfoProvider {
            override val chain: Interceptor.Chain = inputChain
            override val appInfo: AppInfo
                get() = this@AuthInterceptor.appInfo
            override val accountService: AccountService
                get() = this@AuthInterceptor.accountService

            /**
             * tokenValidUntil is in seconds and is scaled to milliseconds. For example, with
             * tokenValidUntil 1000 and a current time of 999500 ms, the result is 1000000 − 999500
             * = 500. A missing account or expiry gives 0, and an already expired token gives a
             * negative value.
             */
            override fun millisecondsUntilTokenExpiration(state: State): Long =
                account()?.tokenValidUntil?.let { it * 1000L - System.currentTimeMillis() } ?: 0L

            override fun buildTokenRefreshRequest(state: State): Request {
                Log.remoteIfAllowed(TAG)?.verbose {
                    log(state, "Token refresh: building request")
                }

                val builder = Request.Builder()

                // The refresh request inherits the original request's profile tag, plus a
                // CancellableTag built with false. Both are added only when a tag is present.
                state.userProfileTag()?.let {
                    builder.tag(UserProfileTag::class.java, it)
                    builder.tag(CancellableTag::class.java, CancellableTag(false))
                }

                // With no organization, the request fails with a USER_ACTION logout exception. A
                // missing refresh token below only throws a plain IOException and does not trigger
                // that logout.
                val organization = account()?.organization ?: run {
                    Log.remote(TAG).warn { log(state, "Token refresh failed: can't fetch organization, user logged out in another app") }
                    throw MotimateExceptions.LogoutNeededException(AccountService.LogoutReason.USER_ACTION)
                }

                val refreshToken = account()?.refreshToken  ?: run {
                    Log.remote(TAG).warn { log(state, "Token refresh failed: can't fetch refresh token") }
                    throw IOException()
                }

                // Headers go on the builder before the organization's auth mechanism adds its own
                // refresh-specific parts.
                HeaderInterceptor.addHeaders(builder, acceptVendor, appInfo, organization)

                // If the auth mechanism returns no builder, this is treated as an expired token
                // and raises a TOKEN_REFRESH logout.
                return organization.authMechanism.buildTokenRefreshRequest(builder, refreshToken, appInfo)?.build()
                    ?: run {
                        Log.remote(TAG).warn { log(state, "Token refresh failed: token expired, logging user out") }
                        throw MotimateExceptions.LogoutNeededException(AccountService.LogoutReason.TOKEN_REFRESH)
                    }
            }

            override fun updateTokensFromRefreshResponse(state: State, response: Response) {
                Log.remoteIfAllowed(TAG)?.verbose {
                    log(state, "Token refresh: refreshing local tokens")
                }

                // fail throws, so the return after it is not reached in practice.
                val body = response.body ?: run {
                    Log.remote(TAG).warn { log(state, "Token refresh failed: refresh response body is null") }
                    fail(state, "Token refresh update failure")
                    return
                }

                try {
                    // string() reads the response body, so the body cannot be read again
                    // afterwards.
                    val bodyString = body.string()
                    val tokens = JsonProvider.json.fromJson(bodyString, AuthToken::class.java) ?: run {
                        Log.remote(TAG).warn { log(state, "Token refresh failed: can't retrieve token body from $bodyString") }
                        fail(state, "Token refresh update failure")
                        return
                    }

                    // use existing refresh token in case that it's not returned
                    if (tokens.refreshToken.isNullOrEmpty()) {
                        Log.remoteIfAllowed(TAG)?.verbose {
                            log(state, "Token refresh: refresh token not returned, keeping existing one")
                        }
                        tokens.refreshToken = account()?.refreshToken
                    }

                    // If the account is gone by now, !! throws a NullPointerException, which the
                    // catch below logs and rethrows.
                    accountService.updateAccount(account()!!).token(tokens).apply()

                } catch (e: Throwable) {
                    Log.remote(TAG).warn {
                        log(state, "Token refresh failed: updating local tokens")
                        throwable(e)
                    }
                    throw e
                }
            }

            /**
             * Forwards the state machine's callback to the outer class's hook.
             */
            override fun succeed() {
                this@AuthInterceptor.succeed()
            }

            /**
             * Delegates to the outer fail, which logs out and throws.
             */
            override fun fail(state: State, reason: String) {
                this@AuthInterceptor.fail(state, reason)
            }
        }
    }

}
