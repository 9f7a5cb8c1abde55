/*
 * Log text reporting a change of the main navigation section, formatted from the new
 * MainNavigation.Section value.
 */
package com.dalmetix.motimate.ui.activities.main

import com.dalmetix.motimate.components.dependencies.MainNavigation

internal class SectionChangedMessage(
    private val section: MainNavigation.Section
) : () -> String {

    // region Methods

    override operator fun invoke(): String = "Main navigation section changed to $section"

    // endregion
}
