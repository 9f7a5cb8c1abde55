/*
 * Log text for showing or hiding the top navigation: true gives visible, false gives hidden.
 */
package com.dalmetix.motimate.ui.activities.main

internal class ShowTopNavigationMessage(
    private val show: Boolean
) : () -> String {

    // region Methods

    override operator fun invoke(): String =
        "Switching top navigation to ${if (show) "visible" else "hidden"}"

    // endregion
}
