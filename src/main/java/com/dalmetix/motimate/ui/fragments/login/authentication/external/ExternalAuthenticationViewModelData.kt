/*
 * Holds a finished external login's token, user profile and organization; toString prints just the
 * organization name and user id, leaving the token out.
 */
package com.dalmetix.motimate.ui.fragments.login.authentication.external

import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.login.AuthToken

data class ExternalAuthenticationViewModelData(val token: AuthToken, val profile: AuthenticatedUserProfile,  val organization: Organization) {
    override fun toString(): String {
        return "Organization ${organization.name}, user ${profile.id}"
    }
}
