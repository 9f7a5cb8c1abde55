/*
 * Log text for toggling bottom bar visibility, reading visible when the flag is true and hidden
 * otherwise.
 */
package com.dalmetix.motimate.ui.activities.main

internal class ToggleBottomBarVisibilityMessage(
    private val show: Boolean
) : () -> String {

    // region Methods

    override operator fun invoke(): String =
        "Toggling bottom bar visibility to ${if (show) "visible" else "hidden"}"

    // endregion
}
