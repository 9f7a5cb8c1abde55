// Stand-in for Datadog's Android SDK v1 (com.datadog.android:dd-sdk-android), which is not served:
// Configuration with its Builder, and Credentials, with only the members the app calls.
package com.datadog.android.core.configuration

import com.datadog.android.DatadogSite
import com.datadog.android.rum.tracking.ViewTrackingStrategy

class Configuration internal constructor(
    val logsEnabled: Boolean,
    val tracesEnabled: Boolean,
    val crashReportsEnabled: Boolean,
    val rumEnabled: Boolean,
    val viewTrackingStrategy: ViewTrackingStrategy?,
    val firstPartyHosts: List<String>,
    val site: DatadogSite?,
) {
    class Builder(
        private val logsEnabled: Boolean,
        private val tracesEnabled: Boolean,
        private val crashReportsEnabled: Boolean,
        private val rumEnabled: Boolean,
    ) {
        private var viewTrackingStrategy: ViewTrackingStrategy? = null
        private var firstPartyHosts: List<String> = emptyList()
        private var site: DatadogSite? = null

        /** User interactions are not recorded by this stand-in. */
        fun trackInteractions(): Builder = this

        /** Long tasks are not recorded by this stand-in. */
        fun trackLongTasks(): Builder = this

        fun useViewTrackingStrategy(strategy: ViewTrackingStrategy): Builder = apply { viewTrackingStrategy = strategy }

        fun setFirstPartyHosts(hosts: List<String>): Builder = apply { firstPartyHosts = hosts }

        fun useSite(site: DatadogSite): Builder = apply { this.site = site }

        fun build(): Configuration =
            Configuration(logsEnabled, tracesEnabled, crashReportsEnabled, rumEnabled, viewTrackingStrategy, firstPartyHosts, site)
    }
}

data class Credentials(
    val clientToken: String,
    val envName: String,
    val variant: String,
    val rumApplicationId: String?,
    val serviceName: String? = null,
)
