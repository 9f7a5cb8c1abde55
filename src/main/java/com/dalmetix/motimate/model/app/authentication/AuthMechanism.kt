/*
 * Describes how the app authenticates against one organization: which URLs, client ids,
 * accept-vendor values and grant type to use, plus flags fixed by each subclass's constructor
 * call. Subclasses override the open methods. The companion's create picks the subclass from the
 * SSO provider, the mechanism type and the MFA setting. Token refresh builds a JSON POST to
 * tokenUrl carrying the refresh token and clientId.
 */
package com.dalmetix.motimate.model.app.authentication

import android.net.Uri

import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.extensions.appendSubPath
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.app.OrganizationAuthentication
import com.dalmetix.motimate.model.login.TokenRefreshBody
import com.dalmetix.motimate.model.utils.JsonProvider

import java.util.Date

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Both base URLs default to the organization's base URL; the Boolean flags are not read in this
 * class and only carry per-mechanism settings.
 */
abstract class AuthMechanism(
    protected val organization: Organization,
    protected val authentication: OrganizationAuthentication,
    val authBaseUrl: String = organization.baseUrl,
    val endpointBaseUrl: String = organization.baseUrl,
    val logoutUrl: String? = null,
    val isMotimateAuth: Boolean = false,
    val isAuthenticationWebBased: Boolean = false,
    val isShowingArtifactsAfterLogin: Boolean = false,
    val isAvatarChangeAllowed: Boolean = true,
    val mfa: Boolean = false,
    val isSimpleLogout: Boolean = false,
    val isGoogleProgram: Boolean = false
) {
    /**
     * Copied from authentication once, at construction.
     */
    val identifierEntryType = authentication.identifierEntryType
    val identifierEntryKeyboardType = authentication.identifierEntryKeyboardType
    val passwordResetType = authentication.passwordResetType

    open fun authAcceptVendor(appInfo: AppInfo): String = appInfo.acceptVendor

    open fun endpointAcceptVendor(appInfo: AppInfo): String = appInfo.acceptVendor

    open fun clientId(appInfo: AppInfo): String = appInfo.clientId

    fun webClientId(): String? = authentication.oauthClientIds?.web

    /**
     * Defaults to the bare organization base URL; authUserUrl delegates here unless overridden, so
     * overriding this also changes authUserUrl.
     */
    open fun authCodeUrl(appInfo: AppInfo): String = organization.baseUrl

    open fun webAuthCodeUrl(): String? = authentication.webTrainingThirdPartyOauthLoginUrl

    open fun authUserUrl(
        appInfo: AppInfo
    ): String = authCodeUrl(appInfo)

    open fun authRedirectUrl(appInfo: AppInfo): String = appInfo.oauthRedirectUrl

    /**
     * Reads the redirect_uri query parameter from the web login URL; null when that URL is missing
     * or has no such parameter.
     */
    fun webAuthRedirectUrl(): String? {
        val authUrl = authentication.webTrainingThirdPartyOauthLoginUrl ?: return null
        val uri = Uri.parse(authUrl)
        return uri.getQueryParameter("redirect_uri")
    }

    /**
     * Built from the organization base URL, not from authBaseUrl or endpointBaseUrl.
     */
    open fun tokenUrl(appInfo: AppInfo): String = organization.baseUrl.appendSubPath("oauth/token")

    /**
     * Mutates and returns the same builder; the caller still has to call build().
     */
    open fun buildTokenRefreshRequest(
        builder: Request.Builder,
        refreshToken: String,
        appInfo: AppInfo
    ): Request.Builder = builder.run {
        url(tokenUrl(appInfo))

        // Goes through clientId, so subclass overrides such as Google's also change the body.
        val bodyContent = TokenRefreshBody(refreshToken, clientId(appInfo)).let(JsonProvider.json::toJson)
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        val body = bodyContent.toRequestBody(mediaType)

        // Stamps the request with its build time, readable later through the Date tag key.
        tag(Date::class.java, Date())
        post(body)
    }

    /**
     * Fixed unless overridden; appInfo is not used here.
     */
    open fun authGrantType(appInfo: AppInfo) = "authorization_code"

    companion object {
        private fun isGoogle(organization: Organization) = organization.ssoProvider == OrganizationAuthentication.SsoProviderType.GOOGLE

        private fun isAzure(organization: Organization) = organization.ssoProvider == OrganizationAuthentication.SsoProviderType.AZURE

        /**
         * Internal login counts only without MFA. With INTERNAL and usesMfa, none of the mechanism
         * checks match, so create returns OauthAuthMechanism unless the provider is Google or
         * Azure.
         */
        private fun isMotimate(
            authentication: OrganizationAuthentication,
            organization: Organization
        ) = authentication.mechanism == OrganizationAuthentication.AuthMechanismType.INTERNAL && !organization.usesMfa

        /**
         * Needs both THIRD_PARTY_OAUTH and usesMfa; THIRD_PARTY_OAUTH without MFA falls through to
         * OauthAuthMechanism.
         */
        private fun isMotimateMfa(
            authentication: OrganizationAuthentication,
            organization: Organization
        ) = authentication.mechanism == OrganizationAuthentication.AuthMechanismType.THIRD_PARTY_OAUTH && organization.usesMfa

        /**
         * The Azure exclusion only matters if the order in create changes, since Azure
         * organizations return earlier there.
         */
        private fun isSSO(
            authentication: OrganizationAuthentication,
            organization: Organization
        ) = authentication.mechanism == OrganizationAuthentication.AuthMechanismType.THIRD_PARTY && !isAzure(organization)

        /**
         * Returns a specific implementation of [AuthMechanism] based on the provided [Organization]
         * and [OrganizationAuthentication] details.
         */
        fun create(organization: Organization, authentication: OrganizationAuthentication): AuthMechanism {
            // Order decides ties: provider checks run first, so a Google organization gets
            // GoogleAuthMechanism whatever its mechanism type.
            return when {
                isGoogle(organization) -> GoogleAuthMechanism(organization, authentication)
                isAzure(organization) -> AzureAuthMechanism(organization, authentication)
                isMotimate(authentication, organization) -> {
                    MotimateAuthMechanism(organization, authentication)
                }
                isMotimateMfa(authentication, organization) -> MotimateMfaAuthMechanism(organization, authentication)
                isSSO(authentication, organization) -> SSOAuthMechanism(organization, authentication)
                else -> OauthAuthMechanism(organization, authentication)
            }
        }
    }
}
