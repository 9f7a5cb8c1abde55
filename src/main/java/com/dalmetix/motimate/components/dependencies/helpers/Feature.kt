/*
 * Describes a remotely configured feature that reads its value from a Firebase Remote Config value
 * and renders itself for logging.
 */
package com.dalmetix.motimate.components.dependencies.helpers

import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue

interface Feature {
    val key: String?

    interface Value<T> : Feature {
        val value: T
    }

    interface Json<T> : Feature {
        val value: T?
    }

    fun applyFromRemote(remoteConfigValue: FirebaseRemoteConfigValue)
    fun toLog(): String
}
