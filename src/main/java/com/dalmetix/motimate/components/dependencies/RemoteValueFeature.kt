/*
 * Holds a feature's current value, starting from the default that ValueBuilder chose for this
 * build and replaced each time a remote config string is applied.
 */
package com.dalmetix.motimate.components.dependencies

import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import com.google.gson.reflect.TypeToken
import com.dalmetix.motimate.components.dependencies.helpers.Feature
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.utils.Log

internal class RemoteValueFeature<T> internal constructor(
    builder: DefaultMobileFeatures.ValueBuilder<T>,
    firstValue: T
): Feature.Value<T> {
    override val key: String = builder.key
    override var value: T = firstValue

    override fun toLog(): String = value.toString()

    /**
     * The string is parsed with an Any type, so the stored value's type comes from the JSON text,
     * not from T. Since T is erased, a mismatch is not caught here, only where the value is read.
     * Text that fails to parse is kept as the raw string.
     */
    override fun applyFromRemote(remoteConfigValue: FirebaseRemoteConfigValue) {
        val stringValue = remoteConfigValue.asString()

        try {
            val inferredType = object: TypeToken<Any>() {}.type
            value = JsonProvider.json.fromJson(stringValue, inferredType)
        } catch (e: Throwable) {
            try {
                Log.remoteIfAllowed(DefaultMobileFeatures.TAG)?.warn("$key: Failed applying remote value $stringValue, attempting to assign as raw value") { throwable(e) }
                @Suppress("UNCHECKED_CAST")
                value = stringValue as T
            } catch (e: Throwable) {
                Log.remote(DefaultMobileFeatures.TAG).warn("$key: Failed applying remote value $stringValue, leaving at $value") { throwable(e) }
            }
        }
    }
}
