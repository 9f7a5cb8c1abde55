/*
 * Sends app logs and RUM data to Datadog, enriched with device, account and feature context.
 * oneTimeSetup initializes the Datadog SDK and the global RUM monitor. setup stores the context
 * provider and builds a fresh Logger through the inner Builder, which also pushes user info, tags
 * and attributes taken from the base class's account service and mobile features. When either of
 * those inputs changes, setup runs again so later logs carry the current context. The nested
 * view-tracking strategy reports activities as RUM views while they are started and their
 * fragments while they are resumed.
 */
package com.dalmetix.motimate.utils.loggers

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.datadog.android.Datadog
import com.datadog.android.DatadogInterceptor
import com.datadog.android.DatadogSite
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.core.configuration.Credentials
import com.datadog.android.log.Logger
import com.datadog.android.privacy.TrackingConsent
import com.datadog.android.rum.GlobalRum
import com.datadog.android.rum.RumMonitor
import com.datadog.android.rum.tracking.ActivityLifecycleTrackingStrategy
import com.datadog.android.rum.tracking.ViewTrackingStrategy
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.extensions.asJsonMap
import com.dalmetix.motimate.model.app.Organization
import okhttp3.Interceptor

class DataDogLoggerChannel: LoggerChannel() {
    /**
     * Assigned only in setup; the two change callbacks below read it, so setup must have run
     * before either of them or the lateinit read throws.
     */
    private lateinit var contextProvider: () -> Context
    /**
     * Null until setup runs, so log calls made before then are dropped.
     */
    private var logger: Logger? = null
    /**
     * Created once on first use inside configuration(), so a single strategy instance holds the
     * activity-to-listener map for this channel's lifetime.
     */
    private val viewTrackingStrategy by lazy { MotimateViewTrackingStrategy() }

    /**
     * Uses the same firstPartyHosts list that configuration() passes to the SDK, so requests to
     * those hosts are traced consistently.
     */
    override fun okHttpClientInterceptors(): List<Interceptor>? =
        listOf(DatadogInterceptor(firstPartyHosts))

    override fun oneTimeSetup(contextProvider: () -> Context): Boolean {
        // Stops when the base class declines; the base implementation shown always returns true.
        if (!super.oneTimeSetup(contextProvider)) {
            return false
        }
        val builder = Builder()
        // Debug builds get verbose SDK console output.
        if (AppInfo.applicationIsDebug) {
            Datadog.setVerbosity(Log.VERBOSE)
        }
        // Consent is granted unconditionally, so collection starts with the first event.
        Datadog.initialize(
            contextProvider(),
            builder.credentials(),
            builder.configuration(),
            TrackingConsent.GRANTED
        )

        // Registered after initialize; if a monitor is already registered globally, the existing
        // one is kept.
        GlobalRum.registerIfAbsent(
            RumMonitor.Builder().build()
        )
        return true
    }

    override fun onMobileFeaturesChanged(mobileFeatures: MobileFeatures?) {
        // The base call stores the new features first, so the rebuilt logger's attributes reflect
        // them.
        super.onMobileFeaturesChanged(mobileFeatures)
        // Call setup to do the actual work.
        setup(contextProvider)
    }

    override fun onAccountServiceChanged(accountService: AccountService?) {
        super.onAccountServiceChanged(accountService)
        // Call setup to do the actual work.
        setup(contextProvider)
    }

    override fun setup(contextProvider: () -> Context): Boolean {
        this.contextProvider = contextProvider
        // Each call replaces the logger with a new instance, so tags and attributes from an
        // earlier build are not carried over.
        logger = Builder().build()
        return true
    }

    override fun log(level: Int, domain: String, message: String, data: Map<String, Any?>) {
        // The domain prefixes the message, e.g. domain "Auth" and message "token expired" give
        // "Auth: token expired"; data goes as per-call attributes with no throwable.
        logger?.log(level, "$domain: $message", null, data)
    }

    private inner class Builder {
        /**
         * Creates a logger that writes to both logcat and Datadog and bundles trace and RUM
         * context, then applies user, tags and attributes in that order; each step returns the
         * same logger so they chain.
         */
        fun build(): Logger {
            fun createLogger(): Logger = Logger.Builder()
                .setLogcatLogsEnabled(true)
                .setDatadogLogsEnabled(true)
                .setNetworkInfoEnabled(true)
                .setBundleWithTraceEnabled(true)
                .setBundleWithRumEnabled(true)
                .build()
            return createLogger()
                .setupUser()
                .setupTags()
                .setupAttributes()
        }
        fun configuration(): Configuration {
            // Enables logs, traces, crash reports and RUM, with interaction and long-task
            // tracking, the shared view strategy and the EU1 site.
            return Configuration.Builder(
                logsEnabled = true,
                tracesEnabled = true,
                crashReportsEnabled = true,
                rumEnabled = true,
            )
                .trackInteractions()
                .trackLongTasks()
                .useViewTrackingStrategy(viewTrackingStrategy)
                .setFirstPartyHosts(firstPartyHosts)
                .useSite(DatadogSite.EU1)
                .build()
        }
        fun credentials(): Credentials {
            val rumApplicationId = "<DATADOG_RUM_APPLICATION_ID>"
            val clientToken = "<DATADOG_CLIENT_TOKEN>"
            // Only the service name gets the suffix: a flavor whose lowercaseName is "prod" in a
            // debug build yields serviceName "android-prod-debug" but env "prod".
            val debugNamingExtension = if (AppInfo.applicationIsDebug) "-debug" else ""
            val serviceName = "android-${ AppInfo.buildFlavor().lowercaseName() }${ debugNamingExtension }"
            val env = AppInfo.buildFlavor().lowercaseName()
            val variant = AppInfo.buildType().lowercaseName()
            return Credentials(
                clientToken = clientToken,
                envName = env,
                variant = variant,
                rumApplicationId = rumApplicationId,
                serviceName = serviceName
            )
        }
        private fun Logger.setupUser(): Logger {
            // User identity is sent only when sensitive logging is allowed and a profile exists;
            // every other path falls through to clearing it.
            if (canLogSensitive()) {
                val userProfile = userProfile
                if (userProfile != null) {
                    Datadog.setUserInfo(
                        id = userProfile.id.toString(),
                        name = userProfile.name,
                        email = userProfile.email,
                        extraInfo = try { (userProfile.rawJSON ?: "{}").asJsonMap() } catch (_: Throwable) { mapOf() },
                    )
                    return this
                }
            }
            // Datadog user info is global rather than per logger, so it is cleared explicitly or
            // the previous user's identity would stay attached.
            Datadog.setUserInfo(null, null, null, mapOf())
            return this
        }
        private fun Logger.setupTags(): Logger {
            with(AppInfo.androidVersionName) {
                this@setupTags.addTag("os_version", this)
            }
            with(AppInfo.deviceManufacturer) {
                this@setupTags.addTag("device_manufacturer", this)
            }
            with(AppInfo.deviceModel) {
                this@setupTags.addTag("device_model", this)
            }
            // Falls back to "(logged-out)" when there is no account service, selected account,
            // organization or identifier.
            with(accountService?.selectedAccount?.organization?.identifierName ?: "(logged-out)") {
                this@setupTags.addTag("organization", this)
            }
            return this
        }
        // Adds the attribute when a value is present, otherwise clears any previous one.
        private fun Logger.addOrRemoveAttribute(key: String, value: JsonObject?) {
            if (value != null) {
                this.addAttribute(key, value)
            } else {
                this.removeAttribute(key)
            }
        }
        private fun Logger.setupAttributes(): Logger {
            this.addAttribute("application", JsonObject().apply {
                addProperty("version", AppInfo.applicationVersionName)
                addProperty("build", AppInfo.applicationVersionCode)
            })
            // Current features and permissions:
            val featuresMobile = mobileFeatures?.toMap()?.toJSON()
            this@setupAttributes.addOrRemoveAttribute("features_mobile", featuresMobile)
            val featuresServer = accountService?.selectedAccount?.serverFeatures?.rawJSON?.toJSON()
            this@setupAttributes.addOrRemoveAttribute("features_server", featuresServer)
            val userPermissions = accountService?.selectedAccount?.permissions?.rawJSON?.toJSON()
            this@setupAttributes.addOrRemoveAttribute("user_permissions", userPermissions)
            // Sensitive data only.
            if (canLogSensitive()) {
                // Current org info:
                val organizationJson = organization?.rawJSON?.toJSON()
                this@setupAttributes.addOrRemoveAttribute("organization", organizationJson)
                // Current settings:
                val settingsJson = accountService?.selectedAccount?.settings?.valuesMap()?.toJSON()
                this@setupAttributes.addOrRemoveAttribute("settings", settingsJson)
            } else {
                // Without sensitive permission only the organization's id, identifier and name are
                // sent, all as strings through Map.toJSON, and settings are removed.
                this@setupAttributes.addOrRemoveAttribute("organization",  organization?.toSafeJson())
                // Settings.
                this@setupAttributes.removeAttribute("settings")
            }

            // Known accounts, if any:
            val accountsJson = JsonObject().also { json ->
                val accountCount = accountService?.accounts?.size ?: 0
                // count is always present; with no account service the result is {"count":0} with
                // no list.
                json.addProperty("count", accountCount)
                accountService?.accounts?.takeIf { it.isNotEmpty() }?.let {
                    val accountsListJson = JsonArray()
                    for (account in it) {
                        // Order decides ties: an account that is both logged in and expired
                        // reports "logged-in".
                        val session = when {
                            account.isLoggedIn -> "logged-in"
                            account.isSessionExpired -> "expired"
                            else -> "prelogin"
                        }
                        accountsListJson.add(JsonObject().also {
                            // -1 and "(logged-out)" mark accounts that have no organization.
                            it.addProperty("organization_id", account.organization?.id ?: -1L)
                            it.addProperty("organization_identifier", account.organization?.identifierName ?: "(logged-out)")
                            it.addProperty("organization_name", account.organization?.name ?: "(logged-out)")
                            it.addProperty("session_status", session)
                            // Only the entry matching the selected account gets the flag; the
                            // others omit the key.
                            if (account.isSame(accountService?.selectedAccount)) {
                                it.addProperty("selected_account", true)
                            }
                            if (canLogSensitive()) {
                                // user_id is added only under sensitive logging and only for
                                // accounts that have a profile.
                                account.userProfile?.let { userProfile ->
                                  it.addProperty("user_id", userProfile.id)
                                }
                            }
                        })
                    }
                    json.add("list", accountsListJson)
                }
            }
            this@setupAttributes.addAttribute("accounts", accountsJson)
            return this
        }
        private fun Organization.toSafeJson(): JsonObject =
            mapOf("id" to id, "identifier" to identifierName, "name" to name).toJSON()
        /**
         * Any failure, including valid JSON that is not an object such as "[1]", returns an empty
         * object instead of throwing.
         */
        private fun String.toJSON(): JsonObject {
            return try {
                JsonParser.parseString(this).asJsonObject
            } catch (_: Throwable) {
                // Fall back to an empty json object.
                return JsonObject()
            }
        }
        /**
         * Converts each non-null value to its string and skips nulls, e.g. mapOf("a" to 1, "b" to
         * null) gives {"a":"1"}; a throwing toString records the error text under that key instead
         * of aborting the map.
         */
        private fun Map<out String, Any?>.toJSON(): JsonObject {
            val json = JsonObject()
            for (entry in this) {
                try {
                    entry.value?.let {
                        json.addProperty(entry.key, it.toString())
                    }
                } catch (err: Throwable) {
                    json.addProperty(entry.key, "(failed to get value: ${err.javaClass.simpleName} ${err.message})")
                }
            }
            return json
        }
    }

    /**
     * Drives views from activity start/stop callbacks and keeps one fragment listener per tracked
     * activity.
     */
    private class MotimateViewTrackingStrategy: ActivityLifecycleTrackingStrategy(), ViewTrackingStrategy {
        /**
         * Keyed by activity so a second start is ignored and stop can unregister exactly the
         * listener it registered.
         */
        private val fragmentObservers = mutableMapOf<Activity, FragmentLifecycleListener>()

        override fun onActivityStarted(activity: Activity) {
            super.onActivityStarted(activity)
            startTracking(activity)
        }

        override fun onActivityStopped(activity: Activity) {
            super.onActivityStopped(activity)
            stopTracking(activity)
        }

        fun startTracking(activity: Activity) {
            if (activity !is FragmentActivity) return // Don't start tracking incompatible type.
            if (fragmentObservers.contains(activity)) return // Don't start tracking the same activity more than once.

            // Start activity view:
            GlobalRum.get().startView(activity, activity::class.java.simpleName)

            // Start tracking all nested fragments:
            FragmentLifecycleListener().also { fragmentObserver ->
                fragmentObservers[activity] = fragmentObserver
                // Passing true makes fragments nested inside other fragments report as well.
                activity.supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentObserver, true)
            }
        }

        fun stopTracking(activity: Activity) {
            // stopView runs even for an activity that was never tracked; unregistering happens
            // only if a listener was stored.
            if (activity !is FragmentActivity) return // Don't stop tracking incompatible type.

            // End activity view:
            GlobalRum.get().stopView(activity)

            // Stop tracking all nested fragments:
            fragmentObservers[activity]?.let { fragmentObserver ->
                activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentObserver)
                fragmentObservers.remove(activity)
            }
        }

        private class FragmentLifecycleListener : FragmentManager.FragmentLifecycleCallbacks() {
            /**
             * A fragment is a RUM view only while resumed; pause ends it, so switching fragments
             * within one activity produces separate views.
             */
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                super.onFragmentResumed(fm, f)
                if (!isClassObfuscated(f)) { // No point tracking obfuscated fragments
                    GlobalRum.get().startView(f, f::class.java.simpleName)
                }
            }

            override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
                super.onFragmentPaused(fm, f)
                if (!isClassObfuscated(f)) { // No point tracking obfuscated fragments
                    GlobalRum.get().stopView(f)
                }
            }

            /**
             * True when the class's simple name does not end with "Fragment"; such fragments are
             * skipped on both resume and pause, so start and stop stay paired.
             */
            private fun isClassObfuscated(obj: Any): Boolean {
                return !obj::class.java.simpleName.endsWith("Fragment")
            }
        }
    }
}
