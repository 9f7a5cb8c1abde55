/*
 * Constant log text announcing that the share sheet is being updated.
 */
package com.dalmetix.motimate.ui.activities.main

internal object UpdatingShareSheetMessage : () -> String {

    // region Methods

    override operator fun invoke(): String = "Updating share sheet"

    // endregion
}
