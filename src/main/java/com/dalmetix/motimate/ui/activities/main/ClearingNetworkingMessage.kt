/*
 * Log text supplier that LogoutNetworkingCleanup logs verbosely just before clearing the retrofit
 * provider.
 */
package com.dalmetix.motimate.ui.activities.main

internal object ClearingNetworkingMessage : () -> String {

    // region Methods

    override fun invoke(): String = "Clearing networking layer"

    // endregion
}
