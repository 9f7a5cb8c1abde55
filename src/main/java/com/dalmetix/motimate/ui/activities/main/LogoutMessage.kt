/*
 * Describes a logout for the log by combining the account's user profile ID with the logout
 * reason. The text is built only when invoked, and a missing user profile makes the safe call
 * print null as the ID.
 */
package com.dalmetix.motimate.ui.activities.main

import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.helpers.AccountData

internal class LogoutMessage(
    private val account: AccountData,
    private val reason: AccountService.LogoutReason
) : () -> String {

    // region Methods

    override operator fun invoke(): String =
        "User with ID ${account.userProfile?.id} logged out, reason $reason"

    // endregion
}
