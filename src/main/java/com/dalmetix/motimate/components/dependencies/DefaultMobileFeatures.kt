/*
 * Defines the app's feature flags and tunable settings and keeps them in step with Firebase Remote
 * Config. When the object is constructed, each feature takes the default that ValueBuilder picks
 * for the current build. The init block then applies whatever remote values are already active.
 * fetchFromServer later fetches and activates new values and applies them again. Applying goes
 * through a lazily built map from remote key to feature, found by reflection over this class's
 * properties, and factoryDefaults walks the same properties to list each key with its current
 * value.
 */
package com.dalmetix.motimate.components.dependencies

import android.content.Context
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.dalmetix.motimate.components.dependencies.helpers.Feature
import com.dalmetix.motimate.extensions.activity
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.ignoringException
import com.dalmetix.motimate.utils.onMain
import kotlin.reflect.full.declaredMemberProperties

class DefaultMobileFeatures: MobileFeatures, AppInfoConsumer {
    companion object {
        internal const val TAG = "DefaultMobileFeatures"
    }

    private var appInfo: AppInfo? = null

    /**
     * Built on first use, which is the copyRemoteValues call in init, and cached afterwards. A
     * feature declared below init would still be null at that moment, so it would be skipped and
     * never added.
     */
    private val propertyNameByRemoteName: Map<String, Feature> by lazy {
        mapRemoteNamesToProperties()
    }

    override val featureAppPreferredLanguageNullable = value<Boolean> {
        key("featureFlag_app_preferredLanguageNullable")
        all(false)
    }

    override val featurePulseRichEditorWeb = value<Boolean> {
        key("IGNORED_featureFlag_pulse_richTextEditorWeb")
        all(false)
    }

    override val featurePulseRichEditorNative: Feature.Value<Boolean> = value {
        key("featureFlag_pulse_richTextEditorNative")
        all(false)
    }

    override val featureDiplomas = value {
        key("featureFlag_training_diplomas")
        all(false)
    }

    override val showDebugInfo = value {
        key("app_debugInfo_isEnabled")
        all(true)
    }

    override val loggingSendEverything = value {
        key("logging_sendEverything")
        all(false)
    }

    override val loggingSensitiveOrganizationsAllowedIds = value<List<String>> {
        key("logging_sensitiveOrgs_isAllowed")
        staging(listOf("*"))
        // In a non-staging build the production default is an empty list. A non-debug staging
        // build has no production value, so it falls through to ["*"]; a debug non-staging build
        // has no debug default and ends on the empty list.
        if (!AppInfo.applicationIsStaging) production(emptyList<String>())
    }

    override val loggingSensitiveUsersAllowedIds = value {
        key("logging_sensitiveUsers_isAllowed")
        staging(listOf("*"))
        if (!AppInfo.applicationIsStaging) production(emptyList<String>())
    }

    override val loggingSensitiveHeaders = value {
        key("logging_sensitiveHeaders")
        production(listOf("authorization"))
    }

    override val loggingSensitiveEndpoints = value() {
        key("logging_sensitiveEndpoints")
        production(listOf("oauth", "token", "settings"))
    }

    override val loggingGraphChangeDelay = value {
        key("logging_GraphChangeDelay")
        all(300.0)
    }

    override val amplitudeBranch = value {
        key("debug_amplitude_branch")
        all("")
    }

    override val amplitudeFilter = value {
        key("debug_amplitude_limit")
        all("*")
    }

    override val pushTokenRegistrationRepeatInterval = value {
        key("push_tokenRegistrationRepeatInterval")
        debug(5000.0)
        staging(15000.0)
        production(30000.0)
    }

    override val motiLoadTimeout = value {
        key("app_moti_openErrorTimeout")
        all(60.0)
    }

    override val webViewTestDomain = value {
        key("debug_webView_testDomain")
        debug("heroku.com")
        production("placeholder-domain.example")
    }

    override val webViewRichEditorUrl = value {
        key("app_richTextEditor_url")

        val url = appInfo?.webEditorUrl ?: "https://learning-app.example/{organizationId}/pulse/text-editor"
        all(url)
    }

    /**
     * Has no key, so remote config never changes it, factoryDefaults leaves it out and
     * mapRemoteNamesToProperties logs a warning for it. With only the first argument given, it is
     * 3000.0 in every build.
     */
    override val animationDismissDelay = hardCodedValue(3000.0)

    /**
     * Runs after every property initializer above it, so all features exist when the already
     * active remote values are applied.
     */
    init {
        ignoringException {
            copyRemoteValues()
        }
    }

    override fun consumeAppInfo(info: AppInfo) {
        appInfo = info
    }

    /**
     * Returns once the fetch has started, and the outcome reaches completionHandler later. The
     * handler gets null after the fetched values are activated and copied into the features, or
     * the error if the task fails or starting it throws.
     */
    override suspend fun fetchFromServer(context: Context, completionHandler: ((Throwable?) -> Unit)?) {
        val activity = context.activity()

        // Without an activity the call reports an error to completionHandler and returns.
        if (activity != null) {
            try {
                Log.remoteIfAllowed(TAG)?.debug("Fetching remote config")

                // The listener is tied to activity, so Firebase removes it when that activity
                // stops; it runs on the main thread.
                Firebase.remoteConfig.fetchAndActivate()
                    .addOnCompleteListener(activity) { task ->
                        if (!task.isSuccessful) {
                            val error = task.exception ?: Throwable("Failed fetching mobile features")
                            Log.remote(TAG).error("Fetching remote config failed") { throwable(error) }
                            completionHandler?.invoke(error)
                            return@addOnCompleteListener
                        }

                        Log.remoteIfAllowed(TAG)?.verbose("Fetching remote config completed, applying values")
                        // Runs only on success, so a failed fetch leaves every feature at its
                        // previous value.
                        copyRemoteValues()

                        Log.remoteIfAllowed(TAG)?.verbose("Notifying caller about remote config completion")
                        completionHandler?.invoke(null)
                    }
            } catch (e: Throwable) {
                Log.remote(TAG).warn("Fetching remote config threw exception") { throwable(e) }
                completionHandler?.invoke(e)
            }
        } else {
            onMain { completionHandler?.invoke(Throwable("Failed fetching mobile features")) }
        }
    }

    /**
     * Values are read at call time, so once copyRemoteValues has run, a remote feature reports its
     * applied remote value rather than its build default. Features with no key or a null value are
     * left out.
     */
    override fun factoryDefaults(): Map<String, Any> {
        val result = mutableMapOf<String, Any>()

        // A property that throws is skipped, the rest are still enumerated
        ignoringException {
            for (member in DefaultMobileFeatures::class.declaredMemberProperties) {
                ignoringException {
                    val value = member.get(this)
                    if (value is Feature) {
                        val key = value.key ?: return@ignoringException

                        // JSON features are serialized, other values are kept as they are
                        val defaultValue = when (value) {
                            is Feature.Value<*> -> value.value
                            is Feature.Json<*> -> value.value?.let { JsonProvider.json.toJson(it) }
                            else -> null
                        }
                        if (defaultValue != null) {
                            result[key] = defaultValue
                        }
                    }
                }
            }
        }

        return result
    }

    /**
     * Called from init and after each successful fetch, and each call reapplies every active
     * remote key.
     */
    private fun copyRemoteValues() {
        Log.remoteIfAllowed(TAG)?.debug("Applying remote values")

        // Each remote config value is matched to a property by its remote key;
        // unmatched keys are logged as warnings
        val remoteValues = Firebase.remoteConfig.all

        for ((remoteKey, remoteConfigValue) in remoteValues) {
            val property = propertyNameByRemoteName[remoteKey]
            if (property == null) {
                Log.w(TAG) { "No property found matching remote key $remoteKey, remote value: ${remoteConfigValue.asString()}" }
                continue
            }

            Log.remoteIfAllowed(TAG)?.verbose("- Setting $remoteKey to ${remoteConfigValue.asString()}")
            // Only keyed features are in the map, and in this class those are all
            // RemoteValueFeature instances, which parse the string into their value.
            property.applyFromRemote(remoteConfigValue)
        }
    }

    /**
     * If two properties share a key, whichever is enumerated last is kept. An error while listing
     * the properties leaves the map with the entries added before it.
     */
    private fun mapRemoteNamesToProperties(): Map<String, Feature> {
        val result = mutableMapOf<String, Feature>()

        try {
            for (member in DefaultMobileFeatures::class.declaredMemberProperties) {
                ignoringException {
                    val value = member.get(this) as? Feature ?: return@ignoringException
                    val key = value.key ?: run {
                        Log.remote(TAG).warn("Found ${member.name} without `key`: $value")
                        return@ignoringException
                    }

                    result[key] = value
                }
            }
        } catch (e: Throwable) {
            Log.remote(TAG).warn("Failed enumerating properties") { throwable(e) }
        }

        return result
    }

    // - Hard-coded value init

    private fun <T> hardCodedValue(
        debug: T,
        staging: T? = null,
        production: T? = null
    ): Feature.Value<T> = HardCodedValueFeature(debug, staging, production)

    // - Remote value init

    private fun <T> value(builder: ValueBuilder<T>.() -> Unit): Feature.Value<T> {
        val valueBuilder = ValueBuilder<T>().apply {
            this.builder()
        }
        val firstValue = valueBuilder.value()
        // A feature with no default for any build throws IllegalArgumentException here, which
        // fails construction of the whole class. A block that never calls key fails instead when
        // RemoteValueFeature reads the lateinit key.
        require(firstValue != null)
        return RemoteValueFeature(valueBuilder, firstValue)
    }

    /**
     * Later calls overwrite earlier ones, so all followed by production changes only the
     * production default. Because the defaults are nullable, a null default counts as unset.
     */
    internal class ValueBuilder<T> {
        lateinit var key: String
            private set

        private var defaultDebug: T? = null
        private var defaultStaging: T? = null
        private var defaultProduction: T? = null

        fun key(value: String) {
            key = value
        }

        fun all(defaultValue: T) {
            defaultDebug = defaultValue
            defaultStaging = defaultValue
            defaultProduction = defaultValue
        }

        fun debug(defaultValue: T) {
            defaultDebug = defaultValue
        }

        fun staging(defaultValue: T) {
            defaultStaging = defaultValue
        }

        fun production(defaultValue: T) {
            defaultProduction = defaultValue
        }

        // Debug builds prefer the debug default, other builds the production one;
        // otherwise falls back to production, staging, then debug
        fun value(): T? {
            // For example, loggingSensitiveHeaders sets only production. A debug build therefore
            // finds no debug default, skips the production check and still ends on
            // ["authorization"] through the final fallback.
            if (AppInfo.applicationIsDebug) {
                defaultDebug?.let { return it }
            }
            if (!AppInfo.applicationIsDebug) {
                defaultProduction?.let { return it }
            }
            if (AppInfo.applicationIsStaging) {
                defaultStaging?.let { return it }
            }

            // A feature with only a staging default gets that value in every build.
            return defaultProduction ?: defaultStaging ?: defaultDebug
        }
    }
}
