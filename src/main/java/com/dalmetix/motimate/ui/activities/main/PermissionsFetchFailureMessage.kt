/*
 * Supplies fixed failure text for permission fetches when invoked as a function.
 */
package com.dalmetix.motimate.ui.activities.main

private object PermissionsFetchFailureMessage : () -> String {

    override fun invoke() = "Failed fetching web permissions"
}
