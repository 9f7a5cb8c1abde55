package com.dalmetix.motimate.links

import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import host.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** A19: the remote-config feature flags and their defaults, through Firebase remote config. */
@RunWith(AppRunner::class)
class RemoteConfigTest : LinksTest() {
    private val features get() = DependencyInjector.getMobileFeaturesProvider().provideMobileFeatures()

    /** A19: the app gives remote config its defaults; with Firebase's servers out of reach the features keep them. */
    @Test
    fun featuresKeepTheirDefaults() {
        launchAsAlice()
        val config = Firebase.remoteConfig
        assertTrue(idleUntil { config.all.isNotEmpty() })
        val interval = config.getValue("push_tokenRegistrationRepeatInterval")
        assertEquals(FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT, interval.source)
        assertEquals(30000.0, interval.asDouble(), 0.0)
        assertEquals(30000.0, features.pushTokenRegistrationRepeatInterval.value, 0.0)
        assertEquals(false, features.featureDiplomas.value)
    }
}
