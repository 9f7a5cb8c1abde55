/*
 * Bundles identifier value, phone number, identifier type and app schema into one immutable value.
 */
package com.dalmetix.motimate.model.login

import com.dalmetix.motimate.model.app.OrganizationAuthentication

data class ResetPasswordRequest(
    val identifierValue: String,
    val phoneNumber: String,
    val identifierType: OrganizationAuthentication.IdentifierType,
    val appSchema: String
)
