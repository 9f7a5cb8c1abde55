/*
 * Supplies a fixed error text through a no-argument String function.
 */
package com.dalmetix.motimate.ui.activities.main

private object FailedFetchingOrganization : () -> String {

    override fun invoke() = "Failed fetching organization"
}
