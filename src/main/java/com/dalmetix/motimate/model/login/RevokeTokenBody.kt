/*
 * Pairs a client id with a token in one immutable value.
 */
package com.dalmetix.motimate.model.login

data class RevokeTokenBody(val clientId: String, val token: String)
