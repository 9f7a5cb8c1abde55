/*
 * Builds the login-failure event from the organization and the thrown error, mapping the
 * organization's auth mechanism to a fixed loginType label.
 */
package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.app.authentication.AzureAuthMechanism
import com.dalmetix.motimate.model.app.authentication.GoogleAuthMechanism
import com.dalmetix.motimate.model.app.authentication.MotimateAuthMechanism
import com.dalmetix.motimate.model.app.authentication.MotimateMfaAuthMechanism
import com.dalmetix.motimate.model.app.authentication.SSOAuthMechanism

internal class UserLoginFailedEvent(
    private val organization: Organization,
    private val error: Throwable,
) : (AmplitudeAnalyticsChannel.EventData) -> Unit {
    override fun invoke(send: AmplitudeAnalyticsChannel.EventData) {
        // Branches are tested in order, so a subtype of a listed mechanism gets the first label it
        // matches. Any other value, null included, becomes oauth_sso.
        val loginOrgType = when (organization.authMechanism) {
            is MotimateAuthMechanism -> "internal"
            is MotimateMfaAuthMechanism -> "internal_otp"
            is GoogleAuthMechanism -> "google_sso"
            is AzureAuthMechanism -> "microsoft_sso"
            is SSOAuthMechanism -> "auth0_sso"
            else -> "oauth_sso"
        }
        send.event = "User Login Failed"
        // errorMessage uses the error's message, else its cause's message, else the fixed text.
        // For example, an error with no message whose cause says timeout sends timeout.
        send.properties = mapOf(
            "loginOrgIdentifier" to organization.identifierName,
            "errorMessage" to (error.message ?: error.cause?.message ?: "User login failed"),
            "loginType" to loginOrgType,
        )
    }
}
