/*
 * OkHttp interceptor helpers that pick the account for a request from its UserProfileTag and read
 * the cancellation tag from a call.
 */
package com.dalmetix.motimate.extensions

import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.helpers.AccountData
import com.dalmetix.motimate.model.utils.CancellableTag
import com.dalmetix.motimate.model.utils.UserProfileTag
import okhttp3.Call
import okhttp3.Interceptor

fun Interceptor.Chain.account(accountService: AccountService): AccountData? {
    val userProfileTag = userProfileTag()

    // If there is no tag, or its profile id matches no account, the result falls back to the
    // selected account, which may be null.
    return (if (userProfileTag != null) {
        accountService.accounts.find { it.userProfile?.id == userProfileTag.userProfileId }
    } else null)
        ?: accountService.selectedAccount
}

fun Interceptor.Chain.isSelectedAccountCall(accountService: AccountService): Boolean {
    val userProfileTag = userProfileTag()
    // An untagged request counts as a call for the selected account.
    if (userProfileTag == null) return true

    return userProfileTag.userProfileId == accountService.selectedAccount?.userProfile?.id
}

fun Interceptor.Chain.userProfileTag(): UserProfileTag? {
    return request().tag(UserProfileTag::class.java)
}

fun Call.isCancellable(): Boolean {
    // A call with no CancellableTag counts as cancellable. Only an explicit canCancel of false
    // returns false.
    return request().tag(CancellableTag::class.java)?.canCancel != false
}
