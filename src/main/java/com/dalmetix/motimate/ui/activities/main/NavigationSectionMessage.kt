/*
 * Log text naming the current MainNavigation.Section, formatted from the section's string form
 * only when the message is invoked.
 */
package com.dalmetix.motimate.ui.activities.main

import com.dalmetix.motimate.components.dependencies.MainNavigation

internal class NavigationSectionMessage(
    private val section: MainNavigation.Section
) : () -> String {

    // region Methods

    override operator fun invoke(): String = "Navigation section = $section"

    // endregion
}
