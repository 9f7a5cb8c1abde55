/*
 * Log text for showing or hiding the action bar: true gives visible, false gives hidden.
 */
package com.dalmetix.motimate.ui.activities.main

internal class ShowActionBarMessage(
    private val show: Boolean
) : () -> String {

    // region Methods

    override operator fun invoke(): String =
        "Switching action bar to ${if (show) "visible" else "hidden"}"

    // endregion
}
