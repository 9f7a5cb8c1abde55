/*
 * Log text for showing or hiding the bottom bar: true gives visible, false gives hidden.
 */
package com.dalmetix.motimate.ui.activities.main

internal class ShowBottomBarMessage(
    private val show: Boolean
) : () -> String {

    // region Methods

    override operator fun invoke(): String =
        "Switching bottom bar to ${if (show) "visible" else "hidden"}"

    // endregion
}
