/*
 * OAuth mechanism for Google organizations that sends the web OAuth client id and asks for account
 * selection on the web login URL.
 */
package com.dalmetix.motimate.model.app.authentication

import android.net.Uri

import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.app.OrganizationAuthentication

class GoogleAuthMechanism(
    organization: Organization,
    authentication: OrganizationAuthentication
) : OauthAuthMechanism(organization, authentication) {

    /**
     * Empty string when no web client id is configured.
     */
    override fun clientId(appInfo: AppInfo): String = webClientId() ?: ""

    override fun webAuthCodeUrl(): String? {
        // Null stays null; the lambda's parameter holds the login URL, not a client id.
        return super.webAuthCodeUrl()
            ?.let { webClientId ->
                Uri.parse(webClientId)
                    .buildUpon()
                    .appendQueryParameter("prompt", "select_account")
                    .build()
                    .toString()
            }
    }
}
