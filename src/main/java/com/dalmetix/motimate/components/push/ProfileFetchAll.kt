package com.dalmetix.motimate.components.push

import com.dalmetix.motimate.components.dependencies.helpers.AccountData
import com.dalmetix.motimate.networking.api.ProfileApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class ProfileFetchAll(private val loggedInAccounts: List<AccountData>, private val profileApi: ProfileApi,
    private val subscriber: PushNotificationsSubscriber) {

    // Fetches the profiles of all logged-in accounts concurrently, then waits for each in order.
    suspend operator fun invoke(scope: CoroutineScope) {
        // Every fetch starts before any is awaited; await rethrows a fetch's exception, ending the
        // loop. An empty list does nothing.
        loggedInAccounts.map {
            scope.async { AccountProfileFetch(profileApi, it, subscriber)() }
        }.forEach { it.await() }
    }
}
