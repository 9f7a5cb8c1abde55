// Stand-in for Datadog's Android SDK v1 (com.datadog.android:dd-sdk-android), which is not served:
// Datadog, DatadogSite and DatadogInterceptor, with only the members the app calls. Nothing is
// uploaded; the SDK's own messages go to android.util.Log.
package com.datadog.android

import android.content.Context
import android.util.Log
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.core.configuration.Credentials
import com.datadog.android.privacy.TrackingConsent
import okhttp3.Interceptor
import okhttp3.Response

object Datadog {
    private var verbosity = Int.MAX_VALUE
    internal var credentials: Credentials? = null
        private set
    private var userInfo: Map<String, Any?> = emptyMap()

    /** Only the SDK's own messages at or above this priority are printed. */
    fun setVerbosity(level: Int) {
        verbosity = level
    }

    /** Keeps the credentials and starts the configured view tracking on the application context. */
    fun initialize(context: Context, credentials: Credentials, configuration: Configuration, trackingConsent: TrackingConsent) {
        this.credentials = credentials
        if (configuration.rumEnabled) {
            configuration.viewTrackingStrategy?.register(context.applicationContext)
        }
        if (verbosity <= Log.INFO) {
            Log.i("Datadog", "Initialized for ${credentials.serviceName} (${credentials.envName}), consent $trackingConsent")
        }
    }

    /** The user info is global: it replaces the previous user's. */
    fun setUserInfo(id: String? = null, name: String? = null, email: String? = null, extraInfo: Map<String, Any?> = emptyMap()) {
        userInfo = extraInfo + mapOf("id" to id, "name" to name, "email" to email)
    }
}

enum class DatadogSite {
    EU1,
}

/** Passes every request through unchanged; the real one adds tracing headers for first-party hosts. */
open class DatadogInterceptor(val firstPartyHosts: List<String>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
