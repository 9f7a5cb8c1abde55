/*
 * Supplies log text for an action bar size switch, naming expanded when the flag is true and
 * collapsed otherwise.
 */
package com.dalmetix.motimate.ui.activities.main

internal class ExpandActionBarMessage(
    private val expand: Boolean
) : () -> String {

    // region Methods

    override operator fun invoke(): String =
        "Switching action bar to ${if (expand) "expanded" else "collapsed"}"

    // endregion
}
