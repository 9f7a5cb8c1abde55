/*
 * Constant log text announcing that push tokens are being updated.
 */
package com.dalmetix.motimate.ui.activities.main

internal object UpdatingPushTokensMessage : () -> String {

    // region Methods

    override operator fun invoke(): String = "Updating push tokens"

    // endregion
}
