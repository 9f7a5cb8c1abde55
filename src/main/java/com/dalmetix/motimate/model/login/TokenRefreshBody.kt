/*
 * Groups grant type, refresh token and client id in one immutable value.
 */
package com.dalmetix.motimate.model.login

data class TokenRefreshBody(
    val grantType: String,
    val refreshToken: String,
    val clientId: String
) {
    /**
     * Fills grantType from GRANT_TYPE, so callers pass only token and client id.
     */
    constructor(refreshToken: String, clientId: String) : this(
        grantType = GRANT_TYPE,
        refreshToken = refreshToken,
        clientId = clientId
    )

    companion object { const val GRANT_TYPE = "refresh_token" }
}
