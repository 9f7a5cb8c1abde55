/*
 * Applies a top navigation item list to the given MainNavigation when invoked, logging the item
 * count only when remote logging for MainNavigation.TAG is allowed.
 */
package com.dalmetix.motimate.components.dependencies

import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.view.application.TopNavigationView

internal class MainNavigationRequestActionBarAndTopNavigationChange(
    private val items: List<TopNavigationView.Item>?,
    private val mainNavigation: MainNavigation
) : () -> Unit {

    override fun invoke() {
        with(MainNavigation.TAG) {
            Log.remoteIfAllowed(this)?.verbose("Applying action bar and top navigation changes w/ ${items?.size} items")
            // A null list turns both off; an empty list stays expandable but hides top navigation;
            // a non-empty list turns both on.
            mainNavigation.requestExpandableActionBar(items != null)
            mainNavigation.requestShowTopNavigationView(items != null && items.isNotEmpty())
        }
    }
}
