/*
 * Holds one account's tokens, organization, profile, permissions, features and settings, and
 * stores it in SharedPreferences under keys made of a field name plus the account's slot index.
 * The secondary constructor builds an instance from JSON strings. read rebuilds one from stored
 * JSON, write puts each non-null field into an editor the caller supplies, and delete or the
 * remove methods drop keys for a slot. Nothing is applied here: the caller owns the editor and
 * decides when to commit it. isSame compares two accounts by organization and profile, and the
 * serializer uses it to locate accounts in its list.
 */
package com.dalmetix.motimate.components.dependencies.helpers

import android.content.SharedPreferences

import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.model.app.FeatureItem
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.app.Permissions
import com.dalmetix.motimate.model.oneapp.ServerFeatures
import com.dalmetix.motimate.model.settings.Settings
import com.dalmetix.motimate.model.utils.JsonProvider

data class AccountData(
    val authToken: String?,
    val refreshToken: String?,
    val tokenValidUntil: Long?,
    val organization: Organization?,
    val userProfile: AuthenticatedUserProfile?,
    val permissions: Permissions?,
    val serverFeatures: ServerFeatures?,
    val featureItems: List<FeatureItem>?,
    val settings: Settings?,
    val pushEnabled: Boolean?
) {

    /**
     * Builds an account from serialized JSON strings, as the account manager migration supplies
     * them. featureFlags fills serverFeatures, and featureItems is parsed as a FeatureItem.Wrapper
     * whose items become the list, so a null wrapper gives a null list.
     */
    constructor(
        authToken: String?,
        refreshToken: String?,
        tokenValidUntil: Long?,
        organization: String?,
        userProfile: String?,
        permissions: String?,
        featureFlags: String?,
        featureItems: String?,
        settings: String?,
        pushEnabled: Boolean?
    ) : this(
        authToken = authToken,
        refreshToken = refreshToken,
        tokenValidUntil = tokenValidUntil,
        organization = JsonProvider.json.fromJson<Organization>(organization, Organization::class.java),
        userProfile = JsonProvider.json.fromJson<AuthenticatedUserProfile>(userProfile, AuthenticatedUserProfile::class.java),
        permissions = JsonProvider.json.fromJson<Permissions>(permissions, Permissions::class.java),
        serverFeatures = JsonProvider.json.fromJson<ServerFeatures>(featureFlags, ServerFeatures::class.java),
        featureItems = JsonProvider.json.fromJson<FeatureItem.Wrapper>(featureItems, FeatureItem.Wrapper::class.java)?.items,
        settings = JsonProvider.json.fromJson<Settings>(settings, Settings::class.java),
        pushEnabled = pushEnabled
    )

    /**
     * True when either the wall or the tasks server feature has value true. A missing
     * serverFeatures, wall or tasks counts as false.
     */
    val canPublish: Boolean
        get() = (serverFeatures?.wall?.value == true) || (serverFeatures?.tasks?.value == true)

    /**
     * A null pushEnabled counts as enabled, matching the true default used by empty and read.
     */
    val isPushEnabled: Boolean get() = pushEnabled ?: true

    /**
     * isLoggedIn and isSessionExpired differ only in whether authToken is present, so they never
     * hold together. An account with no organization or no profile is neither, and the serializer
     * treats it as a partial account.
     */
    val isLoggedIn: Boolean get() = (authToken != null && organization != null && userProfile != null)

    /**
     * Example: once clearAccountAuth drops the token from an account that still has organization
     * and profile, this becomes true and isLoggedIn becomes false.
     */
    val isSessionExpired: Boolean get() = (authToken == null && organization != null && userProfile != null)

    /**
     * Only non-null fields are put. A null field leaves whatever the key already holds in that
     * slot, so callers that move an account to another index remove that slot in the same editor
     * first. Example: index 2 writes authToken under AuthToken2.
     */
    fun write(
        accountIndex: Int,
        editor: SharedPreferences.Editor
    ) {
        authToken?.apply { editor.putString(authTokenKey(accountIndex), this) }
        refreshToken?.apply { editor.putString(refreshTokenKey(accountIndex), this) }
        // read returns 0 for a missing expiry rather than null, so an account read back from
        // storage always has a non-null tokenValidUntil.
        tokenValidUntil?.apply { editor.putLong(tokenValidUntilKey(accountIndex), this) }
        // Permissions, serverFeatures, organization and userProfile store their rawJSON text when
        // it is non-null and fall back to serializing the object. Settings and featureItems are
        // always serialized.
        permissions?.apply {
            editor.putString(
                permissionsKey(accountIndex),
                rawJSON ?: JsonProvider.json.toJson(this)
            )
        }
        serverFeatures?.apply {
            editor.putString(
                serverFeaturesKey(accountIndex),
                rawJSON ?: JsonProvider.json.toJson(this)
            )
        }
        // The list is wrapped before serializing so that read can parse it back through
        // FeatureItem.Wrapper.
        featureItems?.apply {
            editor.putString(
                featureItemsKey(accountIndex),
                JsonProvider.json.toJson(FeatureItem.Wrapper(this))
            )
        }
        organization?.apply {
            editor.putString(
                organizationKey(accountIndex),
                rawJSON ?: JsonProvider.json.toJson(this)
            )
        }
        userProfile?.apply {
            editor.putString(
                userProfileKey(accountIndex),
                rawJSON ?: JsonProvider.json.toJson(this)
            )
        }
        settings?.apply { editor.putString(settingsKey(accountIndex), JsonProvider.json.toJson(this)) }
        pushEnabled?.apply { editor.putBoolean(pushEnabledKey(accountIndex), this) }
    }

    /**
     * Removes only the three token keys and leaves organization and profile in place, so the
     * stored account reads back as session-expired.
     */
    fun removeAuth(
        accountIndex: Int,
        editor: SharedPreferences.Editor
    ) {
        editor.remove(authTokenKey(accountIndex))
        editor.remove(refreshTokenKey(accountIndex))
        editor.remove(tokenValidUntilKey(accountIndex))
    }

    fun removeUserProfile(
        accountIndex: Int,
        editor: SharedPreferences.Editor
    ) {
        editor.remove(userProfileKey(accountIndex))
    }

    /**
     * Two accounts with no organization and no profile on either side match. Otherwise this side's
     * organization must match the other's, and the profiles must be null on both sides or match.
     * Example: this has organization A and no profile, and other has A and profile P.
     * userProfileEmpty is false and sameUserProfile is false, so the result is false. A null other
     * never matches.
     */
    fun isSame(other: AccountData?): Boolean {
        if (other == null) return false

        val organizationEmpty = organization == null && other.organization == null
        val userProfileEmpty = userProfile == null && other.userProfile == null

        if (organizationEmpty && userProfileEmpty) return true

        val sameOrganization = organization?.isSameOrganization(other.organization) == true
        val sameUserProfile = userProfile?.isSameProfile(other.userProfile) == true

        return sameOrganization && (userProfileEmpty || sameUserProfile)
    }

    companion object {

        /**
         * An account with nothing set and push enabled. The serializer puts one in each slot whose
         * stored data cannot be read, so list positions keep lining up with slot numbers.
         */
        fun empty(): AccountData = AccountData(
            authToken = null,
            refreshToken = null,
            tokenValidUntil = null,
            organization = null,
            userProfile = null,
            permissions = null,
            serverFeatures = null,
            featureItems = null,
            settings = null,
            pushEnabled = true,
        )

        // Returns null when no organization is stored for this index.
        fun read(accountIndex: Int, sharedPreferences: SharedPreferences): AccountData? =
            AccountData(
                authToken = sharedPreferences.getString(authTokenKey(accountIndex), null),
                refreshToken = sharedPreferences.getString(refreshTokenKey(accountIndex), null),
                tokenValidUntil = sharedPreferences.getLong(tokenValidUntilKey(accountIndex), 0L),
                organization = sharedPreferences.get(organizationKey(accountIndex)),
                userProfile = sharedPreferences.get(userProfileKey(accountIndex)),
                permissions = sharedPreferences.get(permissionsKey(accountIndex)),
                serverFeatures = sharedPreferences.get(serverFeaturesKey(accountIndex)),
                featureItems = sharedPreferences.get<FeatureItem.Wrapper>(featureItemsKey(accountIndex))?.items,
                settings = sharedPreferences.get(settingsKey(accountIndex)),
                pushEnabled = sharedPreferences.getBoolean(pushEnabledKey(accountIndex), true)
            ).takeIf { it.organization != null }

        /**
         * Removes all ten keys for the slot. The account count is left for the caller to update.
         */
        fun delete(accountIndex: Int, sharedPreferencesEditor: SharedPreferences.Editor) {
            sharedPreferencesEditor.remove(authTokenKey(accountIndex))
            sharedPreferencesEditor.remove(refreshTokenKey(accountIndex))
            sharedPreferencesEditor.remove(tokenValidUntilKey(accountIndex))
            sharedPreferencesEditor.remove(permissionsKey(accountIndex))
            sharedPreferencesEditor.remove(serverFeaturesKey(accountIndex))
            sharedPreferencesEditor.remove(featureItemsKey(accountIndex))
            sharedPreferencesEditor.remove(organizationKey(accountIndex))
            sharedPreferencesEditor.remove(userProfileKey(accountIndex))
            sharedPreferencesEditor.remove(settingsKey(accountIndex))
            sharedPreferencesEditor.remove(pushEnabledKey(accountIndex))
        }

        private fun authTokenKey(index: Int) = key("AuthToken", index)

        private fun refreshTokenKey(index: Int) = key("RefreshToken", index)

        private fun tokenValidUntilKey(index: Int) = key("TokenValidUntil", index)

        private fun permissionsKey(index: Int) = key("WebPermissions", index)

        private fun serverFeaturesKey(index: Int) = key("FeatureFlags", index)

        private fun featureItemsKey(index: Int) = key("FeatureItems", index)

        private fun organizationKey(index: Int) = key("Organization", index)

        private fun userProfileKey(index: Int) = key("UserProfile", index)

        private fun settingsKey(index: Int) = key("Settings", index)

        private fun pushEnabledKey(index: Int) = key("PushEnabled", index)

        /**
         * Joins name and index with no separator. Example: Organization with index 3 gives
         * Organization3.
         */
        private fun key(base: String, index: Int) = "$base$index"

        /**
         * Parses the string stored under key as T. Any exception is caught, so a malformed entry
         * yields null for that one field instead of failing the whole read.
         */
        private inline fun <reified T> SharedPreferences.get(key: String): T? = runCatching {
            JsonProvider.json.fromJson<T?>(getString(key, null), T::class.java)
        }.getOrNull()
    }
}
