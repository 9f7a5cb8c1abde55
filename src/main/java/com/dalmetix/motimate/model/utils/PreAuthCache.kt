/*
 * Keeps sign-in objects in memory while login is in progress. The organization and user profile
 * are also written to UserPreferences and read back from it when the cache is built, so they
 * outlast the instance. The token, server features and feature items live only in memory.
 */
package com.dalmetix.motimate.model.utils

import android.content.Context
import com.dalmetix.motimate.components.dependencies.UserPreferences
import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.model.app.FeatureItem
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.login.AuthToken
import com.dalmetix.motimate.model.oneapp.ServerFeatures
import com.dalmetix.motimate.utils.Log

/**
 * Class to hold objects for use before the user sign in has finished
 */
class PreAuthCache(private val userPreferences: UserPreferences, private val contextProvider: () -> Context) {
    var authToken: AuthToken? = null
    /**
     * Read from preferences at construction, so a new cache starts with whatever an earlier
     * instance saved.
     */
    var organization: Organization? = fetchOrganization()
    var userProfile: AuthenticatedUserProfile? = fetchUserProfile()
    var featureItems: List<FeatureItem>? = null
    var serverFeatures: ServerFeatures? = null

    fun save(organization: Organization) {
        Log.d(TAG) { "Saving organization $organization" }
        this.organization = organization
        // Written to both memory and preferences so that a later instance can restore it.
        userPreferences.cachedOrganization.value = organization
    }

    fun save(profile: AuthenticatedUserProfile) {
        Log.d(TAG) { "Saving user profile $profile" }
        userProfile = profile
        userPreferences.cachedUserProfile.value = profile
    }

    fun save(authToken: AuthToken) {
        Log.d(TAG) { "Saving auth token" }
        // Not persisted, so it is lost with this instance.
        this.authToken = authToken
    }

    fun save(serverFeatures: ServerFeatures) {
        Log.d(TAG) { "Saving feature flags" }
        this.serverFeatures = serverFeatures
    }

    fun save(featureItems: List<FeatureItem>) {
        Log.d(TAG) { "Saving feature items" }
        this.featureItems = featureItems
    }

    /**
     * Removes only the persisted organization and profile. The in-memory fields keep their current
     * values.
     */
    fun clear() {
        Log.d(TAG) { "Clearing cache" }
        userPreferences.cachedOrganization.remove()
        userPreferences.cachedUserProfile.remove()
    }

    private fun fetchOrganization(): Organization? = userPreferences.cachedOrganization.value
    private fun fetchUserProfile(): AuthenticatedUserProfile? = userPreferences.cachedUserProfile.value

    companion object {
        private const val TAG = "PreAuthCache"
    }
}
