/*
 * Log text supplier for an action bar expandability change: true yields expandable, false yields
 * not expandable.
 */
package com.dalmetix.motimate.ui.activities.main

internal class ExpandableActionBarMessage(
    private val expandable: Boolean
) : () -> String {

    // region Methods

    override operator fun invoke(): String =
        "Switching action bar to ${if (expandable) "expandable" else "not expandable"}"

    // endregion
}
