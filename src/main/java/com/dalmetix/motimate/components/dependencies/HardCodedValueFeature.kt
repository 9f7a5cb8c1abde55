/*
 * Wraps a fixed feature value with no key, so remote config never finds or changes it. The value
 * prefers production, then staging, then debug, whatever build is running.
 */
package com.dalmetix.motimate.components.dependencies

import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import com.dalmetix.motimate.components.dependencies.helpers.Feature

internal class HardCodedValueFeature<T> internal constructor(
    private val debug: T,
    staging: T?,
    production: T?
): Feature.Value<T> {
    override val key: String? = null
    override val value: T = production ?: staging ?: debug

    override fun toLog(): String = debug.toString()

    override fun applyFromRemote(remoteConfigValue: FirebaseRemoteConfigValue) { /* Intentionally ignored */ }
}
