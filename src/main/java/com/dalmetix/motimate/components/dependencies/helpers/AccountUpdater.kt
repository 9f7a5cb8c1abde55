/*
 * Collects pending changes to one account's fields and reports them through optional callbacks.
 * Every setter goes through builder, which fires onUpdateStarted once per batch and then stores
 * the new value in a Value wrapper that compares it with the value the updater started from. apply
 * then emits one callback for each field that differs from its start and is non-null. It builds an
 * AccountData from the current values and fires onUpdateCompleted only if a setter ran since the
 * last apply, so setters must be called before apply.
 */
package com.dalmetix.motimate.components.dependencies.helpers

import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.model.app.FeatureItem
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.app.Permissions
import com.dalmetix.motimate.model.login.AuthToken
import com.dalmetix.motimate.model.login.ReauthenticateAuthToken
import com.dalmetix.motimate.model.oneapp.ServerFeatures
import com.dalmetix.motimate.model.settings.Settings
import kotlin.properties.Delegates

/**
 * The index is only passed back unchanged to onUpdateStarted and onUpdateCompleted, and the
 * account supplies every field's starting value.
 */
class AccountUpdater internal constructor(private val callbacks: Callbacks?, private val index: Int, account: AccountData) {
    interface Callbacks {
        fun onUpdateStarted(index: Int)
        fun onUpdateAuthToken(token: String)
        fun onUpdateRefreshToken(token: String)
        fun onUpdateTokenValidUntil(validUntil: Long)
        fun onUpdateOrganization(organization: Organization)
        fun onUpdateUserProfile(userProfile: AuthenticatedUserProfile)
        fun onUpdatePermissions(permissions: Permissions)
        fun onUpdateServerFeatures(features: ServerFeatures)
        fun onUpdateFeatureItems(items: List<FeatureItem>)
        fun onUpdateSettings(settings: Settings)
        fun onUpdatePushEnabled(enabled: Boolean)
        fun onUpdateCompleted(account: AccountData, index: Int)
    }

    /**
     * Set by the first setter call and cleared by apply; a setter that writes back the starting
     * value still sets it.
     */
    private var isDataChanged = false // To protect from multiple calls and duplicated events

    // Using property delegation to track for changes
    private val authToken = Value(account.authToken)
    private val refreshToken = Value(account.refreshToken)
    private val tokenValidUntil = Value(account.tokenValidUntil)
    private val permissions = Value(account.permissions)
    private val serverFeatures = Value(account.serverFeatures)
    private val featureItems = Value(account.featureItems)
    private val organization = Value(account.organization)
    private val userProfile = Value(account.userProfile)
    private val settings = Value(account.settings)
    private val isPushEnabled = Value(account.isPushEnabled)

    /**
     * Each setter returns this so calls chain; passing null stores null, which apply leaves out of
     * the per-field callbacks but copies into AccountData.
     */
    fun authToken(value: String?): AccountUpdater = builder { authToken.value = value }
    fun refreshToken(value: String?): AccountUpdater = builder { refreshToken.value = value }
    fun tokenValidUntil(value: Long?): AccountUpdater = builder { tokenValidUntil.value = value }
    fun organization(value: Organization?): AccountUpdater = builder { organization.value = value }
    fun userProfile(value: AuthenticatedUserProfile?): AccountUpdater = builder { userProfile.value = value }
    fun permissions(value: Permissions?): AccountUpdater = builder { permissions.value = value }
    fun serverFeatures(value: ServerFeatures?): AccountUpdater = builder { serverFeatures.value = value }
    fun featureItems(value: List<FeatureItem>?): AccountUpdater = builder { featureItems.value = value }
    fun settings(value: Settings?): AccountUpdater = builder { settings.value = value }
    fun pushEnabled(value: Boolean?): AccountUpdater = builder { isPushEnabled.value = value }

    /**
     * Sets all three token fields from one token, so a null token clears all three.
     */
    fun token(value: AuthToken?): AccountUpdater {
        return this.authToken(value?.accessToken)
            .refreshToken(value?.refreshToken)
            .tokenValidUntil(value?.validUntil)
    }

    /**
     * Same as the AuthToken overload, taking the fields from a reauthentication token.
     */
    fun token(value: ReauthenticateAuthToken?): AccountUpdater {
        return this.authToken(value?.accessToken)
            .refreshToken(value?.refreshToken)
            .tokenValidUntil(value?.validUntil)
    }

    /**
     * Fires onUpdateStarted before the first stored value of a batch, then runs the assignment.
     */
    private fun builder(handler: () -> Unit): AccountUpdater {
        if (!isDataChanged) {
            isDataChanged = true
            callbacks?.onUpdateStarted(index)
        }
        handler()
        return this
    }

    /**
     * Per-field callbacks fire in the fixed order below, not in setter order, and all of them come
     * before onUpdateCompleted.
     */
    fun apply() {
        callbacks?.let {
            authToken.ifChangedAndNotNull { t -> it.onUpdateAuthToken(t) }
            refreshToken.ifChangedAndNotNull { t -> it.onUpdateRefreshToken(t) }
            tokenValidUntil.ifChangedAndNotNull { t -> it.onUpdateTokenValidUntil(t) }
            permissions.ifChangedAndNotNull { t -> it.onUpdatePermissions(t) }
            serverFeatures.ifChangedAndNotNull { t -> it.onUpdateServerFeatures(t) }
            featureItems.ifChangedAndNotNull { t -> it.onUpdateFeatureItems(t) }
            organization.ifChangedAndNotNull { t -> it.onUpdateOrganization(t) }
            userProfile.ifChangedAndNotNull { t -> it.onUpdateUserProfile(t) }
            settings.ifChangedAndNotNull { t -> it.onUpdateSettings(t) }
            isPushEnabled.ifChangedAndNotNull { t -> it.onUpdatePushEnabled(t) }
        }

        // Built on every apply, even when no setter ran, in which case it holds the starting
        // values.
        val data = AccountData(
            authToken = authToken.value,
            refreshToken = refreshToken.value,
            tokenValidUntil = tokenValidUntil.value,
            organization = organization.value,
            userProfile = userProfile.value,
            permissions = permissions.value,
            serverFeatures = serverFeatures.value,
            featureItems = featureItems.value,
            settings = settings.value,
            pushEnabled = isPushEnabled.value,
        )

        // With no setter call since the last apply, neither onUpdateStarted nor onUpdateCompleted
        // fires.
        if (isDataChanged) {
            isDataChanged = false
            callbacks?.onUpdateCompleted(data, index)
        }
    }

    /**
     * isChanged compares with original, not with the previous value: original "a", set "b" gives
     * true, then set "a" again gives false.
     */
    internal class Value<T : Any>(val original: T?) {
        var isChanged = false
        var value: T? by Delegates.observable(original) { _, _, newValue ->
            isChanged = newValue != original
        }

        /**
         * A field changed to null reports nothing here.
         */
        fun ifChangedAndNotNull(handler: (T) -> Unit) {
            if (isChanged) {
                value?.let { handler.invoke(it) }
            }
        }
    }
}
