/*
 * Mechanism for internal login without MFA, keeping every base default except isMotimateAuth,
 * which is true.
 */
package com.dalmetix.motimate.model.app.authentication

import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.app.OrganizationAuthentication

class MotimateAuthMechanism(
    organization: Organization,
    authentication: OrganizationAuthentication
) : AuthMechanism(
    organization,
    authentication,
    isMotimateAuth = true
)
