/*
 * Binds one account and the profile API to the push subscriber as a suspend callable;
 * ProfileFetchAll creates one per logged-in account and awaits them.
 */
package com.dalmetix.motimate.components.push

import com.dalmetix.motimate.components.dependencies.helpers.AccountData
import com.dalmetix.motimate.networking.api.ProfileApi

internal class AccountProfileFetch(private val profileApi: ProfileApi, private val accountData: AccountData,
    private val subscriber: PushNotificationsSubscriber) {

    suspend operator fun invoke() {
        subscriber.startNextDeviceTokenRegistrationAttemptFetchProfile(profileApi, accountData)
    }
}
