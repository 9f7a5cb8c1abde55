package com.dalmetix.motimate.networking.interceptors

import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.extensions.isCancellable
import com.dalmetix.motimate.extensions.userProfileTag
import com.dalmetix.motimate.utils.components.MotimateExceptions

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Not cancellable request may be send regardless of the selected account.
 * Otherwise it is recommended to verify that the account has not been changed or signed out after the request is down the flow.
 */
class SelectedAccountValidatingInterceptor(private val accountService: AccountService) : Interceptor {
    /**
     * Captured once at construction and compared with the current account on every request.
     */
    private val initialSelectedAccount = accountService.selectedAccount

    override fun intercept(chain: Interceptor.Chain): Response {
        // The check runs before the call proceeds, so a rejected request never reaches the
        // network.
        if (isCancellableRequest(chain) && isDifferentAccount()) {
            throw MotimateExceptions.DifferentAccountException()
        }

        return chain.proceed(chain.request())
    }

    /**
     * With no account at construction, a request is never treated as belonging to a different
     * account.
     */
    private fun isDifferentAccount() = initialSelectedAccount != null && !(initialSelectedAccount.isSame(accountService.selectedAccount))

    /**
     * Requests tagged with a user profile are exempt from the account check.
     */
    private fun isCancellableRequest(chain: Interceptor.Chain) = chain.userProfileTag() == null && chain.call().isCancellable()
}
