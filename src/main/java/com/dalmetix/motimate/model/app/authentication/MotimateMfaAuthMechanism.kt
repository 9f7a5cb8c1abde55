/*
 * Configures a web-based, multi-factor sign-in whose login, token and logout endpoints all come
 * from the organization's authentication settings. Missing settings become empty strings rather
 * than nulls. The redirect address is read back out of the login URL, so the two agree whenever
 * that URL carries a redirect_uri parameter, with the inherited default used otherwise.
 */
package com.dalmetix.motimate.model.app.authentication

import android.net.Uri

import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.extensions.appendSubPath
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.app.OrganizationAuthentication

class MotimateMfaAuthMechanism(organization: Organization, authentication: OrganizationAuthentication)
    : AuthMechanism(organization, authentication, logoutUrl = authentication.mobileTrainingThirdPartyOauthLogoutUrl, isAuthenticationWebBased = true, mfa = true, isSimpleLogout = true) {

    override fun clientId(appInfo: AppInfo) = authentication.oauthClientIds?.android ?: ""

    override fun authCodeUrl(appInfo: AppInfo) = authentication.mobileTrainingThirdPartyOauthLoginUrl ?: ""
    override fun authUserUrl(appInfo: AppInfo) = authentication.externalOauthTokenProxyEndpoint?.appendSubPath("token") ?: ""
    override fun authRedirectUrl(appInfo: AppInfo) =
        Uri.parse(authCodeUrl(appInfo)).getQueryParameter("redirect_uri") ?: super.authRedirectUrl(appInfo)
}
