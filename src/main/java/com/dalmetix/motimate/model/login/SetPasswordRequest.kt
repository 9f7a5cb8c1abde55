/*
 * Carries a new password together with a request code as one value.
 */
package com.dalmetix.motimate.model.login

data class SetPasswordRequest(
    val password: String,
    val requestCode: String
)
