/*
 * Log text for a failed logout, embedding the throwable's string form; LogoutNetworkingCleanup
 * logs it as a warning.
 */
package com.dalmetix.motimate.ui.activities.main

internal class LogoutErrorMessage(
    private val throwable: Throwable
) : () -> String {

    // region Methods

    override fun invoke(): String = "An issue encountered during logout: $throwable"

    // endregion
}
