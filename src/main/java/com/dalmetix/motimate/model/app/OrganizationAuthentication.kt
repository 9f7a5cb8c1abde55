package com.dalmetix.motimate.model.app

import com.google.gson.annotations.SerializedName

/**
 * Properties are nullable since the API may not return them
 */
data class OrganizationAuthentication(
    val externalOauthHost: String?,
    val externalOauthTokenEndpoint: String?,
    val externalOauthClientId: String?,
    val externalVendor: String?,
    val externalOauthResource: String?,
    val externalOauthTokenResource: String?,
    val externalSignoutRedirectUrl: String?,
    val externalOauthTokenProxyEndpoint: String?,
    val mobileTrainingThirdPartyOauthLoginUrl: String?,
    val mobileTrainingThirdPartyOauthLogoutUrl: String?,
    val webTrainingThirdPartyOauthLoginUrl: String?,
    val thirdPartyOauthSilentAuthenticationUrl: String?,
    val oauthClientIds: OauthClientIds?,
    @SerializedName("mechanism")
    private val mechanismValue: AuthMechanismType?,
    @SerializedName("mobile_native_sso_provider")
    private val ssoProviderValue: SsoProviderType?,
    @SerializedName("identifier_type")
    private val identifierTypeValue: IdentifierType?,
    @SerializedName("identifier_keyboard_type")
    private val identifierKeyboardTypeValue: KeyboardType?,
    @SerializedName("password_reset_identifier_type")
    private val passwordResetIdentifierTypeValue: PasswordReset?
) {
    /**
     * OAuth client ids per platform
     */
    data class OauthClientIds(
        val android: String?,
        val ios: String?,
        val web: String?
    )

    /**
     * Gson leaves a missing, null or unrecognised enum value as null, so each public property
     * falls back to a fixed default. The default lives in the getter because Gson may build the
     * object without running Kotlin constructor defaults.
     */
    val mechanism: AuthMechanismType
        get() = mechanismValue ?: AuthMechanismType.INTERNAL

    /**
     * Only "google" and "azure" map to a named provider. Any other value, or none, reads as OTHER.
     */
    val ssoProvider: SsoProviderType
        get() = ssoProviderValue ?: SsoProviderType.OTHER

    val identifierEntryType: IdentifierType
        get() = identifierTypeValue ?: IdentifierType.EMAIL

    val identifierEntryKeyboardType: KeyboardType
        get() = identifierKeyboardTypeValue ?: KeyboardType.TEXT

    val passwordResetType: PasswordReset
        get() = passwordResetIdentifierTypeValue ?: PasswordReset.EMAIL

    /**
     * Authentication mechanism type, [INTERNAL] when not set.
     */
    enum class AuthMechanismType {
        @SerializedName("internal")
        INTERNAL,
        @SerializedName("third_party")
        THIRD_PARTY,
        @SerializedName("third_party_oauth")
        THIRD_PARTY_OAUTH
    }

    /**
     * Native SSO provider type, [OTHER] when not set.
     */
    enum class SsoProviderType {
        @SerializedName("google")
        GOOGLE,
        @SerializedName("azure")
        AZURE,
        /**
         * With no serialized name, only the literal "OTHER" in JSON matches this constant.
         * Otherwise it is reached through the getter fallback.
         */
        OTHER
    }

    /**
     * The type of identifier used for login, [EMAIL] when not set.
     */
    enum class IdentifierType {
        @SerializedName("email")
        EMAIL,
        @SerializedName("employee_number")
        EMPLOYEE_NUMBER,
        @SerializedName("employee_number_or_email")
        EMPLOYEE_NUMBER_OR_EMAIL
    }

    /**
     * The keyboard type for entering the identifier, [TEXT] when not set.
     */
    enum class KeyboardType {
        @SerializedName("number")
        NUMBER,
        @SerializedName("email")
        EMAIL,
        /**
         * The wire value "phone_number" differs from the constant name PHONE.
         */
        @SerializedName("phone_number")
        PHONE,
        @SerializedName("text")
        TEXT
    }

    /**
     * The type of identifier used for password reset, [EMAIL] when not set.
     */
    enum class PasswordReset {
        @SerializedName("phone_number")
        PHONE_NUMBER,
        @SerializedName("email")
        EMAIL,
        @SerializedName("any")
        ANY
    }
}
