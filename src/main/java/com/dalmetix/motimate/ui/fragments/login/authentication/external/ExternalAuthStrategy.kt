/*
 * Chooses how an organization's external single sign-on is run and supplies the client id and URLs
 * for it. The companion factory picks Azure or Google only when the organization has an
 * identifier, the app passes the check on its external-auth-completed link, and the provider
 * matches; every other case falls back to Default. Default and Azure read their values from the
 * organization's auth mechanism with appInfo, while Google reads the mechanism's web variants.
 * Only Default reports using a web view.
 */
package com.dalmetix.motimate.ui.fragments.login.authentication.external

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.extensions.isDefaultLinkHandler
import com.dalmetix.motimate.extensions.packagesForIntent
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.app.OrganizationAuthentication

/**
 * Subclasses differ only in which methods they override; appInfo and organization are fixed at
 * construction.
 */
sealed class ExternalAuthStrategy constructor(val appInfo: AppInfo, val organization: Organization) {
    companion object {
        fun factory(
            context: Context,
            appInfo: AppInfo,
            organization: Organization
        ): ExternalAuthStrategy {
            // This check is shared by both provider branches, so a missing identifier or a failed
            // link check yields Default whatever the provider is.
            val isDefaultLinkHandler = isDefaultLinkHandler(context, organization.identifierName)
            val isAzure = organization.ssoProvider == OrganizationAuthentication.SsoProviderType.AZURE
            val isGoogle = organization.ssoProvider == OrganizationAuthentication.SsoProviderType.GOOGLE
            return when {
                isDefaultLinkHandler && isAzure -> Azure(appInfo, organization)
                isDefaultLinkHandler && isGoogle -> Google(appInfo, organization)
                else -> Default(appInfo, organization)
            }
        }

        /**
         * We only want to use external authentication if the MotiMate app is the default handler for links to the organizations
         * motimate web app.
         */
        private fun isDefaultLinkHandler(context: Context, orgIdentifier: String?): Boolean {
            // Without an identifier no completion path can be built, so external handling is
            // refused.
            if (orgIdentifier == null) {
                return false
            }

            val dataScheme = R.string.motimate_deep_link_domain.toString(context)
            val dataPath = "$orgIdentifier/external-auth-completed"
            val canHandleUri = context.isDefaultLinkHandler(dataScheme, dataPath)

            val matchingApps = context.packagesForIntent(
                // We are matching the intent on the external auth completion link.
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://$dataScheme/$dataPath")
                )
            ) { true }

            // Before API 31 the app counts only when it is the sole match for the link; from API
            // 31 on, the package count is not checked.
            val appIsDefaultLinkHandler = (matchingApps.size == 1 || Build.VERSION.SDK_INT >= 31) // API level 31 is Android 12

            return canHandleUri && appIsDefaultLinkHandler
        }
    }

    open fun clientId(): String? {
        return organization.authMechanism.clientId(appInfo)
    }

    open fun authCodeUrl(): String? {
        return organization.authMechanism.authCodeUrl(appInfo)
    }

    open fun authRedirectUrl(): String? {
        return organization.authMechanism.authRedirectUrl(appInfo)
    }

    /**
     * Azure and Google override this to false, so only Default reports a web view.
     */
    open fun isUsingWebView(): Boolean {
        return true
    }

    class Default(appInfo: AppInfo, organization: Organization) : ExternalAuthStrategy(appInfo, organization)
    class Azure(appInfo: AppInfo, organization: Organization) : ExternalAuthStrategy(appInfo, organization) {
        override fun isUsingWebView(): Boolean {
            return false
        }
    }
    class Google(appInfo: AppInfo, organization: Organization) : ExternalAuthStrategy(appInfo, organization) {
        override fun clientId(): String? {
            return organization.authMechanism.webClientId()
        }
        override fun authCodeUrl(): String? {
            return organization.authMechanism.webAuthCodeUrl()
        }
        override fun authRedirectUrl(): String? {
            return organization.authMechanism.webAuthRedirectUrl()
        }
        override fun isUsingWebView(): Boolean {
            return false
        }
    }
}
