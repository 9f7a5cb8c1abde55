/*
 * Drives a web-based single sign-on that builds its own authorize URL instead of reading one from
 * settings, and refreshes tokens with a form POST. authCodeUrl calls clientId and the inherited
 * authRedirectUrl, so both must be usable before the sign-in page opens. The user and refresh
 * calls share one token path.
 */
package com.dalmetix.motimate.model.app.authentication

import android.net.Uri

import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.extensions.appendSubPath
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.app.OrganizationAuthentication

import okhttp3.FormBody
import okhttp3.Request

open class SSOAuthMechanism(organization: Organization, authentication: OrganizationAuthentication)
    : AuthMechanism(organization, authentication, logoutUrl = authentication.externalSignoutRedirectUrl, isAuthenticationWebBased = true, isSimpleLogout = true) {

    override fun clientId(appInfo: AppInfo) = authentication.oauthClientIds?.android ?: ""

    override fun authCodeUrl(appInfo: AppInfo): String {
        val uri = Uri.parse("${authentication.externalOauthHost}/authorize").buildUpon()
        uri.appendQueryParameter("response_type", "code")
        uri.appendQueryParameter("client_id", clientId(appInfo))
        uri.appendQueryParameter("resource", authentication.externalOauthResource)
        uri.appendQueryParameter("redirect_uri", authRedirectUrl(appInfo))
        return uri.build().toString()
    }
    override fun authUserUrl(appInfo: AppInfo) = authentication.externalOauthTokenEndpoint?.appendSubPath("token") ?: ""

    override fun tokenUrl(appInfo: AppInfo) = authentication.externalOauthTokenEndpoint?.appendSubPath("token") ?: ""
    override fun buildTokenRefreshRequest(
        builder: Request.Builder,
        refreshToken: String,
        appInfo: AppInfo
    ): Request.Builder {
        builder.url(tokenUrl(appInfo))
        builder.post(FormBody.Builder()
            .add("grant_type", "refresh_token")
            .add("client_id", authentication.externalOauthClientId ?: "")
            .add("resource",authentication.externalOauthTokenResource ?: "")
            .add("refresh_token", refreshToken)
            .build())
        return builder
    }
}
