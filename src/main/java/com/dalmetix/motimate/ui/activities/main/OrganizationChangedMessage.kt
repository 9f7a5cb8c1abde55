/*
 * Constant log text recording that the organization has changed.
 */
package com.dalmetix.motimate.ui.activities.main

internal object OrganizationChangedMessage : () -> String {

    // region Methods

    override operator fun invoke(): String = "Organization changed"

    // endregion
}
