/*
 * Constant log text reporting that no app update is available.
 */
package com.dalmetix.motimate.ui.activities.main

internal object NoUpdateAvailableMessage : () -> String {

    // region Methods

    override fun invoke(): String = "No update is available"

    // endregion
}
