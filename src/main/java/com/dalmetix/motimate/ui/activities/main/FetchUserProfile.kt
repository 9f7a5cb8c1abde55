/*
 * Returns the AuthenticatedUserProfile from a suspending ProfileApi call; failures reach the
 * caller uncaught.
 */
package com.dalmetix.motimate.ui.activities.main

import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.networking.api.ProfileApi

internal suspend fun fetchUserProfile(
    profileApi: ProfileApi
): AuthenticatedUserProfile = profileApi.userProfile()
