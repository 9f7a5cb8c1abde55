/*
 * Constant log text for an update of the push notifications URL that happens only if needed.
 */
package com.dalmetix.motimate.ui.activities.main

internal object UpdatingPushNotificationsUrlMessage : () -> String {

    // region Methods

    override operator fun invoke(): String = "Updating push notifications URL if needed"

    // endregion
}
