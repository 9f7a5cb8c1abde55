/*
 * Pairs an identifier value with a password in one immutable value.
 */
package com.dalmetix.motimate.model.login

data class SetPasswordResponse(
    val identifierValue: String,
    val password: String
)
