/*
 * Describes a web-based OAuth sign-in driven entirely by the organization's authentication
 * settings, left open so subclasses can override its endpoints. Absent settings turn into empty
 * strings, and the redirect address comes from the login URL's redirect_uri parameter when
 * present, else from the inherited default.
 */
package com.dalmetix.motimate.model.app.authentication

import android.net.Uri

import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.extensions.appendSubPath
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.app.OrganizationAuthentication

open class OauthAuthMechanism(organization: Organization, authentication: OrganizationAuthentication)
    : AuthMechanism(
        organization,
        authentication,
        logoutUrl = authentication.mobileTrainingThirdPartyOauthLogoutUrl,
        isAuthenticationWebBased = true,
        isSimpleLogout = true,
        isGoogleProgram = authentication.externalOauthHost?.contains("google") ?: false
    ) {

    override fun clientId(appInfo: AppInfo) = authentication.oauthClientIds?.android ?: ""

    override fun authCodeUrl(appInfo: AppInfo) = authentication.mobileTrainingThirdPartyOauthLoginUrl ?: ""
    override fun authUserUrl(appInfo: AppInfo) = authentication.externalOauthTokenProxyEndpoint?.appendSubPath("token") ?: ""
    override fun authRedirectUrl(appInfo: AppInfo) =
        Uri.parse(authCodeUrl(appInfo)).getQueryParameter("redirect_uri") ?: super.authRedirectUrl(appInfo)
}
