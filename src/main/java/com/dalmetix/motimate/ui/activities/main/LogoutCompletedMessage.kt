/*
 * Fixed log text that LogoutNetworkingCleanup logs at info level after a logout without error.
 */
package com.dalmetix.motimate.ui.activities.main

internal object LogoutCompletedMessage : () -> String {

    // region Methods

    override fun invoke(): String = "Logout completed"

    // endregion
}
