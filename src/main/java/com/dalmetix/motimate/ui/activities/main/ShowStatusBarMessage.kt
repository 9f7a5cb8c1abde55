/*
 * Log text for showing or hiding the status bar: true gives visible, false gives hidden.
 */
package com.dalmetix.motimate.ui.activities.main

internal class ShowStatusBarMessage(
    private val show: Boolean
) : () -> String {

    // region Methods

    override operator fun invoke(): String =
        "Switching status bar to ${if (show) "visible" else "hidden"}"

    // endregion
}
