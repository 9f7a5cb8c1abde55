/*
 * Supplies a fixed no-update text each time it is invoked as a function.
 */
package com.dalmetix.motimate.ui.activities.main

private object NoUpdateMessage : () -> String {

    override fun invoke() = "No update available"
}
