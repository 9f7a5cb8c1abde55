/*
 * Constant log text marking the start of logout reporting.
 */
package com.dalmetix.motimate.ui.activities.main

internal object ReportingLogoutMessage : () -> String {

    // region Methods

    override fun invoke() = "Reporting logout"

    // endregion
}
