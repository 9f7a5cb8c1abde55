/*
 * Constant log text for saving the activity's instance state.
 */
package com.dalmetix.motimate.ui.activities.main

internal object SavingInstanceStateMessage : () -> String {

    // region Methods

    override operator fun invoke(): String = "Saving instance state"

    // endregion
}
