/*
 * Constant log text for restoring the activity's saved instance state.
 */
package com.dalmetix.motimate.ui.activities.main

internal object RestoringInstanceStateMessage : () -> String {

    // region Methods

    override operator fun invoke(): String = "Restoring instance state"

    // endregion
}
