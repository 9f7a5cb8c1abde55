/*
 * Adds a fixed set of app, locale and organization headers to every request that passes through
 * OkHttp. intercept picks the organization from the request's account, or else from the selected
 * account. addHeaders then writes each entry from headers onto the request builder. The companion
 * functions are public, so the same header set can also be built outside the interceptor.
 */
package com.dalmetix.motimate.networking.interceptors

import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.extensions.account
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.utils.components.LanguageUtils
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HeaderInterceptor(private val appInfo: AppInfo, private val accountService: AccountService, private val acceptVendor: String) : Interceptor {
    companion object {
        fun addHeaders(builder: Request.Builder, acceptVendor: String, appInfo: AppInfo, organization: Organization?) {
            // builder.header replaces any existing value with the same name, so these values
            // override headers already set on the request.
            headers(appInfo, acceptVendor, organization).forEach {entry ->  builder.header(entry.key, entry.value)}
        }

        /// Headers sent with every API request
        fun headers(appInfo: AppInfo, acceptVendor: String? = null, organization: Organization?) =
            mutableMapOf(
                "Content-Type" to "application/json",
                "Accept" to (acceptVendor ?: appInfo.acceptVendor),
                "User-Agent" to "${appInfo.identifier}-${appInfo.versionName}, Android-${appInfo.androidVersionCode}",
                "Accept-Language" to Locale.getDefault().language,
                "X-App-Type" to appInfo.appSchema,
                "X-App-Version" to appInfo.versionName,
                "X-App-Install-Identifier" to "${appInfo.androidIdentifier}-${appInfo.identifier}",
                "X-User-Language" to LanguageUtils.preferredLanguage()
            ).apply {
                // Organization-Identifier is added only when an organization is known; otherwise
                // the header is left out.
                organization?.let {
                    put("Organization-Identifier", it.identifierName)
                }
            }.toMap()
    }

    /// Adds headers to all Retrofit requests
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()

        // Prefer the organization of the request's account, falling back to the selected account
        val data = chain.account(accountService)
        val organization = data?.organization ?: accountService.selectedAccount?.organization

        // acceptVendor here is a non-null String, so the appInfo.acceptVendor fallback in headers
        // never applies on this path.
        addHeaders(builder, acceptVendor, appInfo, organization)
        return chain.proceed(builder.build())
    }
}
