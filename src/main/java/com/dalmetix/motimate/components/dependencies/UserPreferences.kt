/*
 * Declares stored user settings as value holders that can each be removed. The push permission
 * flag and the update notification time use NonNullValue. Recent searches, cached profile,
 * language and cached organization use Value, whose value may be null.
 */
package com.dalmetix.motimate.components.dependencies

import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.model.app.Organization

interface UserPreferences {
    /**
     * value never yields null here; used for the Boolean and Long settings below.
     */
    interface NonNullValue<T> {
        var value: T
        fun remove()
    }

    interface Value<T> {
        var value: T?
        fun remove()
    }

    fun isPushPermissionCompleted(): NonNullValue<Boolean>
    val lastRecommendedUpdateNotificationTime: NonNullValue<Long>
    val recentWallSearches: Value<List<String>>
    val cachedUserProfile: Value<AuthenticatedUserProfile>
    val appLanguage: Value<String>
    val cachedOrganization: Value<Organization>
}
