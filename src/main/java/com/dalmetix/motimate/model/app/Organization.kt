package com.dalmetix.motimate.model.app

import com.google.gson.annotations.SerializedName
import com.dalmetix.motimate.extensions.withEndingSlash
import com.dalmetix.motimate.model.app.authentication.AuthMechanism
import java.util.Date

/**
 * Class representing an organization.
 */
data class Organization (
        val id: Long,

        val createdAt: Date,

        val updatedAt: Date,

        val name: String,

        val identifierName: String,

        val appName: String,

        val preferredLanguage: String?,

        @SerializedName("base_url")
            private val serverBaseUrl: String,

        val parseUrl: String?,

        val insightsUrl: String?,

        val pushServiceProvider: String,

        val courseLocalization: Boolean,

        val usesMfa: Boolean,

        val colors: OrganizationColors,

        val assets: OrganizationAssets,

        val cloudinaryCloudName: String,

        val cloudinaryApiEndpoint: String,

        private val authentication: OrganizationAuthentication,

        /**
         * JSON string representing this instance.
         */
        var rawJSON: String? = null,
        ) {
    /**
     * The base URL for API calls. Ensures that it ends with a slash ("/").
     */
    val baseUrl: String
        get() = this.serverBaseUrl.withEndingSlash()

    /**
     * Backing property for the authentication mechanism calculated when first accessed.
     */
    private var authMechanismValue: AuthMechanism? = null

    /**
     * The authentication mechanism of the organization.
     */
    val authMechanism: AuthMechanism
        get() {
            // Computed on first read and reused afterwards. It is not a constructor property, so
            // it is left out of equals, hashCode and copy, and a copied instance computes its own.
            if (this.authMechanismValue == null) {
                this.authMechanismValue = AuthMechanism.create(this, this.authentication)
            }
            // The !! is needed because a mutable property can't be smart-cast; the check above has
            // just assigned it.
            return authMechanismValue!!
        }

    /**
     * The type of SSO provider of the organization's authentication.
     */
    val ssoProvider: OrganizationAuthentication.SsoProviderType
        get() = this.authentication.ssoProvider

    /**
     * Check if this object represents the same organization (by identifying on ID).
     */
    fun isSameOrganization(other: Organization?): Boolean {

        // A null organization never counts as the same one.
        if (other == null) {
            return false
        }

        // Only the ID is compared, so differing names, dates or other fields still match, unlike
        // the data class equals.
        return (other.id == this.id)
    }

    /**
     * Check if the organization has the given identifier.
     */
    fun isSameOrganization(identifier: String?): Boolean =
            identifier == this.identifierName
}
