/*
 * Checks the main activity's app bar against requests made on the shared main navigation, and the
 * action bar title as bottom bar taps change sections. Expected heights are built from the toolbar
 * and top navigation dimension resources, so the test follows whatever sizes those resources hold.
 */
package com.dalmetix.motimate.shell

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation.Identifier
import com.google.android.material.appbar.AppBarLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A9: the action bar and the top navigation take the room each screen asks for, and the bar names the screen shown. */
@RunWith(RobolectricTestRunner::class)
class ActionBarTest : ShellTest() {
    @Test
    fun appBarHeightFollowsScreenRequests() {
        val activity = launchAsAlice()
        val appBar = activity.findViewById<AppBarLayout>(R.id.app_bar)!!
        val bar = activity.resources.getDimension(R.dimen.toolbar_expanded_height).toInt()
        val topNavigation = activity.resources.getDimension(R.dimen.top_navigation_height).toInt()

        mainNavigation.requestShowTopNavigationView(true)
        idle()
        // With both requested the heights add, so a 56 px bar and 48 px top navigation expect 104.
        assertEquals(bar + topNavigation, appBar.layoutParams.height)

        mainNavigation.requestShowActionBar(false)
        idle()
        // With the bar hidden and only top navigation left, the expected height is the larger of
        // the two dimensions, so 56 and 48 expect 56.
        assertEquals(maxOf(bar, topNavigation), appBar.layoutParams.height)

        mainNavigation.requestShowTopNavigationView(false)
        idle()
        assertEquals(0, appBar.layoutParams.height)
    }

    @Test
    fun actionBarTitleNamesEachScreen() {
        val activity = launchAsAlice()
        assertEquals("Hello, Alice!", activity.supportActionBar!!.title)
        activity.tap(Identifier.PULSE)
        assertEquals("Pulse", activity.supportActionBar!!.title)
        activity.tap(Identifier.TASKS)
        activity.tap(Identifier.NOTIFICATIONS)
        assertEquals("Notifications", activity.supportActionBar!!.title)
    }
}
