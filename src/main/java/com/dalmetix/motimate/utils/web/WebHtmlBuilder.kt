/*
 * Prepares what an Android WebView needs to open the web app: either supplied HTML as it is, or a
 * small bootstrap page whose script writes a set of key/value entries into localStorage and then
 * redirects to a target address. Fluent setters each store one entry in the headers map as a
 * JavaScript expression, and the init block seeds the defaults. Before get() builds the bootstrap
 * page, DependenciesGatherer fills in the app version and account values but adds only keys not
 * yet set, so values the caller supplied win. The resulting HtmlData is loaded into the view by
 * applyTo().
 */
package com.dalmetix.motimate.utils.web

import android.webkit.WebView
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.AppInfoConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.app.Permissions
import com.dalmetix.motimate.model.oneapp.ServerFeatures
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.LanguageUtils
import java.net.URL
import java.util.Locale

class WebHtmlBuilder {

    companion object {

        /**
         * True for the four keys whose values carry the access token, refresh token, token expiry
         * or user profile JSON; every other key, known or not, gives false.
         */
        fun isSensitiveData(key: String) = when (key) {
            ACCESS_TOKEN_KEY,
            TOKEN_EXPIRES_ON_KEY,
            USER_DATA_KEY,
            REFRESH_TOKEN_KEY -> true
            else -> false
        }

        private const val ORGANIZATION_KEY = "X-Mobile-Organization"
        private const val VERSION_KEY = "X-Mobile-Version"
        private const val EVENT_API_KEY = "X-Mobile-Event-Api-Version"
        private const val ACCESS_TOKEN_KEY = "X-Mobile-Access-Token"
        private const val USER_DATA_KEY = "X-Mobile-User-Data"
        private const val URN_SCHEME_KEY = "X-Mobile-URN-Scheme"
        private const val EMBEDDED_KEY = "X-Mobile-Embedded"
        private const val NATIVE_HEADER_KEY = "X-Mobile-Native-Header"
        private const val PERMISSIONS_KEY = "X-Mobile-Permissions-Data"
        private const val STANDARD_FONT_SIZE_KEY = "X-Mobile-Standard-Font-Size"
        private const val FEATURE_FLAGS_DATA_KEY = "X-Mobile-Feature-Flags-Data"
        private const val ORGANIZATION_DATA_KEY = "X-Mobile-Organization-Data"
        private const val USER_LANGUAGE_KEY = "X-User-Language"
        private const val REFRESH_TOKEN_KEY = "X-Mobile-Refresh-Token"
        private const val TOKEN_EXPIRES_ON_KEY = "X-Mobile-Token-Expires-On"

        private const val TAG = "WebHtmlBuilder"
    }

    data class HtmlData(
        val urn: String?,
        val baseUrl: String?,
        val content: String,
        val mimeType: String,
        val encoding: String,
        val localStorage: Map<String, String>
    ) {

        /**
         * Loads content under baseUrl with no history URL; a null view makes this a no-op.
         */
        fun applyTo(webView: WebView?) {

            webView?.loadDataWithBaseURL(baseUrl, content, mimeType, encoding, null)
        }
    }

    /**
     * Receives AppInfo and AccountService through the consumer callbacks used by
     * DependencyInjector, then feeds them back into a builder.
     */
    private class DependenciesGatherer: AppInfoConsumer, AccountServiceConsumer {

        private lateinit var accountService: AccountService
        private lateinit var appInfo: AppInfo

        override fun consumeAppInfo(info: AppInfo) {
            appInfo = info
        }

        override fun consumeAccountService(service: AccountService) {
            accountService = service
        }

        fun injectCommonValues(builder: WebHtmlBuilder) {

            // Skips injection only when both the version key and the organization data key are
            // already present; if either is missing, everything below runs.
            if (hasVersion(builder) && hasData(builder)) return

            DependencyInjector.inject(this)

            // Inside appendOnly, set() keeps values already in the map, so entries the caller
            // supplied are not overwritten. A null token or expiry from the account still removes
            // its key, because set() removes on null in both modes.
            builder.appendOnly {
                it.appInfo(appInfo).accountService(accountService)
            }
        }

        private fun hasVersion(builder: WebHtmlBuilder): Boolean = builder.headers.containsKey(VERSION_KEY)

        private fun hasData(builder: WebHtmlBuilder): Boolean = builder.headers.containsKey(ORGANIZATION_DATA_KEY)
    }

    private var contents: String? = null
    private var urn: String? = null
    private var baseUrn: String? = null

    fun contents(value: String) = builder{ contents = value }

    fun urn(value: String) = builder { urn = value; baseUrn("https://${URL(value).host}") }

    fun baseUrn(value: String) = builder { baseUrn = value }

    /**
     * Keys map to JavaScript expressions, not plain values. mutableMapOf keeps insertion order,
     * and get() writes the entries in that order.
     */
    private val headers = mutableMapOf<String, String>()

    fun appVersion(value: String) = set(VERSION_KEY) { toStringValue(value) }

    fun webEventApiVersion(value: String) = set(EVENT_API_KEY) { toStringValue(value) }

    fun urnSheme(value: String) = set(URN_SCHEME_KEY) { toStringValue(value) }

    fun embedded(value: String) = set(EMBEDDED_KEY) { toStringValue(value) }

    fun useNativeHeader(value: Boolean) = set(NATIVE_HEADER_KEY) { toBoolValue(value) }

    fun locale(value: String) = set(USER_LANGUAGE_KEY) { toStringValue(value) }

    fun authToken(value: String?) = set(ACCESS_TOKEN_KEY) { toStringValue(value) }

    fun refreshToken(value: String?) = set(REFRESH_TOKEN_KEY) { toStringValue(value) }

    fun tokenValidUntil(value: Long?) = set(TOKEN_EXPIRES_ON_KEY) { toStringValue(value) }

    fun organizationIdentifier(value: String?) = set(ORGANIZATION_KEY) { toStringValue(value) }

    fun organizationJson(value: String?) = set(ORGANIZATION_DATA_KEY) { toJsonValue(value) }

    fun userProfileJson(value: String?) = set(USER_DATA_KEY) { toJsonValue(value) }

    fun featureFlagsJson(value: String?) = set(FEATURE_FLAGS_DATA_KEY) { toJsonValue(value) }

    fun permissionsJson(value: String?) = set(PERMISSIONS_KEY) { toJsonValue(value) }

    fun standardFontSize(value: Float?) = set(STANDARD_FONT_SIZE_KEY) { toFloatValue(value) }

    fun appInfo(value: AppInfo) = builder { appVersion(value.versionName) }

    fun organization(value: Organization?) = builder {

        // A null organization leaves existing entries untouched rather than clearing them; the
        // three methods below behave the same way.
        if (value == null) return@builder

        organizationIdentifier(value.identifierName)
        // Prefers the server's raw JSON text. A null or empty rawJSON falls back to serializing
        // the object, and the three methods below follow the same rule.
        organizationJson(value.rawJSON?.takeIf { it.isNotEmpty() } ?: json(value))
    }

    fun userProfile(value: AuthenticatedUserProfile?) = builder {

        if (value == null) return@builder

        userProfileJson(value.rawJSON?.takeIf { it.isNotEmpty() } ?: json(value))
    }

    fun featureFlags(value: ServerFeatures?) = builder {

        if (value == null) return@builder

        featureFlagsJson(value.rawJSON?.takeIf { it.isNotEmpty() } ?: json(value))
    }

    fun permissions(value: Permissions?) = builder {

        if (value == null) return@builder

        permissionsJson(value.rawJSON?.takeIf { it.isNotEmpty() } ?: json(value))
    }

    fun accountService(value: AccountService) = builder {

        // Without a selected account nothing changes.
        val account = value.selectedAccount ?: return@builder

        organization(account.organization)
        userProfile(account.userProfile)
        featureFlags(account.serverFeatures)
        permissions(account.permissions)
        authToken(account.authToken)
        refreshToken(account.refreshToken)
        tokenValidUntil(account.tokenValidUntil)
    }

    /**
     * While the handler runs, set() only adds keys that are absent; the flag is reset once the
     * handler returns.
     */
    fun appendOnly(handler: (WebHtmlBuilder) -> Unit) {
        appendMissingValuesOnly = true
        handler(this)
        appendMissingValuesOnly = false
    }

    private var appendMissingValuesOnly: Boolean = false

    /**
     * Initializers and init blocks run in declaration order, so this block must stay below headers
     * and appendMissingValuesOnly, which set() reads.
     */
    init {
        webEventApiVersion("2.2")
        embedded("android")
        urnSheme("motimate://")
        useNativeHeader(true)
        locale(LanguageUtils.preferredLanguage())
    }

    /**
     * The handler yields the JavaScript expression for the entry. A null result removes the key in
     * either mode. Otherwise the value overwrites the entry, except in append-only mode, where an
     * existing value is kept.
     */
    private fun set(key: String, handler: () -> String?) = builder {
        when (val value = handler()) {
            null -> headers.remove(key)
            else -> when (appendMissingValuesOnly) {
                false -> headers[key] = value
                else -> headers.getOrPut(key) { value }
            }
        }
    }

    /**
     * Runs the handler and returns this so setters can be chained.
     */
    private fun builder(handler: () -> Unit): WebHtmlBuilder {
        handler()
        return this
    }

    /**
     * Embeds raw JSON text as a JavaScript literal, which JSON.stringify turns back into a string
     * because localStorage stores only strings. For example, {"a":1} becomes
     * JSON.stringify({"a":1}).
     */
    private fun toJsonValue(value: Any?) = value?.let { "JSON.stringify($it)" }

    /**
     * Wraps the value in single quotes as a JavaScript string literal, so 2.2 becomes '2.2'. A
     * null value stays null, which makes set() remove the key.
     */
    private fun toStringValue(value: Any?) = value?.let { "'$it'" }

    /**
     * Only true gives 'True'; false and null both give 'False'.
     */
    private fun toBoolValue(value: Boolean?) = toStringValue(if(value == true) "True" else "False")

    /**
     * For example, 16.5 becomes JSON.stringify(16.5), which stores "16.5".
     */
    private fun toFloatValue(value: Float?) = toJsonValue(value.toString().replace(",","."))

    internal fun json(source: Any) = JsonProvider.json.toJson(source)

    fun get(): HtmlData {

        val unwrappedContents = contents
        val encoding = Charsets.UTF_8.name()

        // Raw contents take priority: urn, baseUrn and all entries are ignored, and nothing is
        // injected.
        if (unwrappedContents != null) {
            return HtmlData(
                urn = null,
                baseUrl = "https://webapp.example",
                content = unwrappedContents,
                mimeType = "text/html",
                encoding = encoding,
                localStorage = emptyMap()
            )
        }

        val unrappedUrn = urn
        val unrappedBaseUrn = baseUrn

        // Throws IllegalArgumentException if urn() was never called. Because urn() always sets
        // baseUrn as well, the second check only narrows the type.
        require(unrappedUrn != null)
        require(unrappedBaseUrn != null)

        // Runs after the caller's setters, so injected values fill only the gaps.
        DependenciesGatherer().injectCommonValues(this)

        val script = StringBuilder()
        script.appendLine("<html><head><script>")
        // Each value is already a JavaScript expression and is inserted unquoted; string values
        // carry their own quotes from toStringValue.
        headers.forEach { (key, value) ->
            script.appendLine("localStorage.setItem('$key',$value);")
        }
        // The redirect comes after every setItem, so the web app finds its entries already stored
        // when it loads.
        script.appendLine("window.location.replace('${urn}');")
        script.appendLine("</script></head><body></body></html>")

        val dataString = script.toString()

        // The script carries access and refresh tokens, so it is kept out of the log
        Log.d(TAG) { "Loading web view with $baseUrn" }

        // localStorage is the builder's own map, not a copy, so later setter calls on this builder
        // change it.
        return HtmlData(
            urn = unrappedUrn,
            baseUrl = unrappedBaseUrn,
            content = dataString,
            mimeType = "text/html",
            encoding = encoding,
            localStorage = headers
        )
    }
}
