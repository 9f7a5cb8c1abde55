/*
 * Holds token fields that may each be absent, plus optional MFA state, and computes expiry by the
 * same rule as AuthToken.
 */
package com.dalmetix.motimate.model.login

data class ReauthenticateAuthToken(
    val tokenType: String?,
    val accessToken: String?,
    var refreshToken: String?,
    val idToken: String?,
    val createdAt: Long?,
    val expiresIn: Long?,
    val mfa: MFA? = null
) {
    /**
     * A missing expiresIn counts as zero, and a null or zero createdAt means now; createdAt 1000
     * with expiresIn 3600 gives 4600.
     */
    val validUntil: Long
        get() =
            AuthToken.validUntil(createdAt, expiresIn)
    data class MFA(
        val required: Boolean,
        val configured: Boolean,
        val token: Token?,
    ) {
        data class Token(
            val type: String,
            val value: String
        )
    }
}
