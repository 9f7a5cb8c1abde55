/*
 * Builds the login log line only when invoked, inserting the AccountService.LoginReason through
 * its string form.
 */
package com.dalmetix.motimate.ui.activities.main

import com.dalmetix.motimate.components.dependencies.AccountService

internal class LoginReasonMessage(
    private val reason: AccountService.LoginReason
) : () -> String {

    // region Methods

    override fun invoke(): String = "User logged in, reason: $reason"

    // endregion
}
