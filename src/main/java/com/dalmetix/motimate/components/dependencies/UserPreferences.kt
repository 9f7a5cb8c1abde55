package com.dalmetix.motimate.components.dependencies

import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.model.app.Organization

interface UserPreferences {
    /**
     * getValue never yields null here; used for the Boolean and Long settings below.
     */
    interface NonNullValue<T> {
        fun setValue(value: T)
        fun getValue(): T
        fun remove()
    }

    /**
     * Nullable variant: null can be stored and read back.
     */
    interface Value<T> {
        fun setValue(value: T?)
        fun getValue(): T?
        fun remove()
    }

    fun isPushPermissionCompleted(): NonNullValue<Boolean>
    fun getLastRecommendedUpdateNotificationTime(): NonNullValue<Long>
    fun getRecentWallSearches(): Value<MutableList<String>>
    fun getCachedUserProfile(): Value<AuthenticatedUserProfile>
    fun getAppLanguage(): Value<String>
    fun getCachedOrganization(): Value<Organization>
}
