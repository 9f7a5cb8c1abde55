/*
 * Revokes an account's auth token through the pre-auth API, then reports the outcome to an
 * optional callback through onMain: null on success or when nothing can be revoked, the caught
 * throwable otherwise.
 */
package com.dalmetix.motimate.ui.activities.main

import com.dalmetix.motimate.components.dependencies.helpers.AccountData
import com.dalmetix.motimate.model.login.RevokeTokenBody
import com.dalmetix.motimate.model.utils.CancellableTag
import com.dalmetix.motimate.model.utils.UserProfileTag

internal suspend fun MotimateViewModel.revokeAndNotify(account: AccountData,
                                                       completion: ((Throwable?) -> Unit)?) = try {

    val clientId = account.organization?.authMechanism?.clientId(appInfo)
    val authToken = account.authToken

    // Without both a client id and a token no request is sent, yet the callback still runs with
    // null.
    if (clientId == null || authToken == null) {
        onMain { completion?.invoke(null) }
    } else {
        // The request is tagged non-cancellable and, only when a user profile exists, with its id.
        retrofitProvider
                .apiProvider()
                .preAuthApi()
                .revokeToken(
                        RevokeTokenBody(
                                clientId,
                                authToken
                        ),
                        CancellableTag(false),
                        account.userProfile?.let { UserProfileTag(it.id) }
                )

        onMain { completion?.invoke(null) }
    }

} catch (e: Throwable) {
    // Failures from the client id lookup or the request reach the callback here instead of
    // propagating.
    onMain { completion?.invoke(e) }
}
