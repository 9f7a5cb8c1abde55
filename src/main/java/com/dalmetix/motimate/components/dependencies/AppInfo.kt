/*
 * Gathers build, device and configuration facts for the app in one place. The companion holds
 * process-wide constants and device values read from android.os.Build, and derives the flavor and
 * build type from those constants. Each instance exposes the same facts as lazily computed
 * properties and adds values read from string resources through the supplied context provider.
 * Every lazy property computes once on first read and then keeps that value, so later changes to
 * resources or settings are not seen by that instance.
 */
package com.dalmetix.motimate.components.dependencies

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.dalmetix.motimate.R

/**
 * The provider is not called at construction; each resource-backed property calls it on its own
 * first read, so it must return a usable Context by then.
 */
class AppInfo(private val contextProvider: () -> Context) {

    enum class BuildType {
        DEBUG,
        RELEASE;

        fun lowercaseName(): String {
            return this.name.lowercase()
        }
    }

    enum class FlavorType {
        STAGING,
        BETA,
        PRODUCTION;

        fun lowercaseName(): String {
            return this.name.lowercase()
        }
    }

    companion object {
        val deviceManufacturer: String by lazy {
            Build.MANUFACTURER ?: "(unknown)"
        }

        val deviceModel: String by lazy {
            Build.MODEL ?: "(unknown)"
        }

        val androidVersionName: String by lazy {
            Build.VERSION.RELEASE
        }

        val androidVersionCode: Int by lazy {
            Build.VERSION.SDK_INT
        }

        val applicationIsDebug: Boolean = false
        val applicationIdentifier: String = "com.dalmetix.motimate".trim()
        val applicationVersionName: String = "12.0".trim()
        val applicationVersionCode: Int = 3549
        val applicationIsStaging: Boolean = applicationIdentifier.contains("staging")
        /**
         * Any "b" anywhere in the lowercased version name marks a beta build; "12.0" contains
         * none, so this is false.
         */
        val applicationIsBeta: Boolean = applicationVersionName.lowercase().contains("b")

        /**
         * Staging is checked before beta, so an identifier containing "staging" wins even when the
         * version name also looks like a beta; with the current constants both flags are false and
         * the result is PRODUCTION.
         */
        fun buildFlavor(): FlavorType {
            return when {
                applicationIsStaging -> FlavorType.STAGING
                applicationIsBeta -> FlavorType.BETA
                else -> FlavorType.PRODUCTION
            }
        }

        fun buildType(): BuildType {
            return when (applicationIsDebug) {
                true -> BuildType.DEBUG
                false -> BuildType.RELEASE
            }
        }
    }

    val androidIdentifier: String by lazy {
        // A null from secure settings becomes an empty string, so callers never receive null here.
        Settings.Secure.getString(contextProvider().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    val name: String by lazy {
        contextProvider().resources.getString(R.string.app_name)
    }

    val identifier: String by lazy {
        applicationIdentifier
    }

    val versionName: String by lazy {
        applicationVersionName
    }

    val versionCode: Int by lazy {
        applicationVersionCode
    }

    val packageName: String by lazy {
        // Falls back to the compiled identifier if the context reports no package name.
        contextProvider().packageName ?: identifier
    }

    val clientId: String by lazy {
        contextProvider().resources.getString(R.string.config_client_id)
    }

    val baseUrl: String by lazy {
        contextProvider().resources.getString(R.string.config_base_url)
    }

    val motimateAccountType: String by lazy {
        contextProvider().resources.getString(R.string.motimate_account_type)
    }

    val authTokenType: String by lazy {
        contextProvider().resources.getString(R.string.motimate_auth_token_type)
    }

    val acceptVendor: String by lazy {
        contextProvider().resources.getString(R.string.config_accept_header)
    }

    val appSchema: String by lazy {
        contextProvider().resources.getString(R.string.motimate_app_schema)
    }

    val parseAppId: String by lazy {
        contextProvider().resources.getString(R.string.parse_app_id)
    }

    val parseClientKey: String by lazy {
        contextProvider().resources.getString(R.string.parse_client_key)
    }

    val gcmSenderId: String by lazy {
        contextProvider().resources.getString(R.string.gmc_sender_id)
    }

    val gcmSenderIdForParse: String by lazy {
        // Drops the first three characters of the resource string; a value shorter than three
        // characters makes substring throw on first read.
        gcmSenderId.substring(3)
    }

    val oauthRedirectUrl: String by lazy {
        contextProvider().resources.getString(R.string.oauth_redirect_url)
    }

    val tenorBaseUrl: String by lazy {
        contextProvider().resources.getString(R.string.tenor_base_url)
    }

    val tenorApiKey: String by lazy {
        contextProvider().resources.getString(R.string.tenor_api_key)
    }

    val webEditorUrl: String by lazy {
        contextProvider().resources.getString(R.string.web_editor_url)
    }

    val deviceManufacturer: String by lazy {
        Companion.deviceManufacturer
    }

    val deviceModel: String by lazy {
        Companion.deviceModel
    }

    val isDebug: Boolean by lazy {
        applicationIsDebug
    }

    val isBeta: Boolean by lazy {
        applicationIsBeta
    }

    val isRelease: Boolean by lazy {
        // Only the debug and beta flags are considered; isStaging does not affect this value.
        !isDebug && !isBeta
    }

    val isStaging: Boolean by lazy {
        applicationIsStaging
    }

    val androidVersionName: String by lazy {
        Companion.androidVersionName
    }

    val androidVersionCode: Int by lazy {
        Companion.androidVersionCode
    }

    fun tokenHeader(token: String): String {
        // Joins the token type and the token with a single space, e.g. a type of X and token abc
        // give "X abc".
        return "$authTokenType $token"
    }
}
