/*
 * SSO mechanism for Azure organizations that adds prompt=select_account to the inherited auth code
 * URL, asking the provider to show account selection.
 */
package com.dalmetix.motimate.model.app.authentication

import android.net.Uri

import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.app.OrganizationAuthentication

class AzureAuthMechanism(
    organization: Organization,
    authentication: OrganizationAuthentication
) : SSOAuthMechanism(organization, authentication) {

    /**
     * The parameter is appended, so a prompt already present in the URL stays alongside it.
     */
    override fun authCodeUrl(appInfo: AppInfo): String {
        return Uri.parse(super.authCodeUrl(appInfo))
            .buildUpon()
            .appendQueryParameter("prompt", "select_account")
            .build()
            .toString()
    }
}
