/*
 * Opens the Notifications tab of the logged-in test account from the bottom bar, then taps two
 * notifications and checks that each opens the screen it links to. The helper also waits until a
 * known notification text shows, so the list has loaded before any tap.
 */
package com.dalmetix.motimate.today

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.ui.fragments.notifications.NotificationsFragment
import com.dalmetix.motimate.view.application.BottomNavigationView
import com.dalmetix.motimate.ui.fragments.today.documents.folder.DocumentFolderFragment
import com.dalmetix.motimate.ui.fragments.training.course.CourseFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Alice's notifications. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest : TodayScreens() {
    /** Taps Notifications in the bottom bar. */
    private fun openNotifications() {
        val bar = activity.findViewById<BottomNavigationView>(R.id.navigation_view)!!
        // Clicks the bar child at the index of the item whose id equals the NOTIFICATIONS ordinal,
        // so the bar's child order must match its items order.
        bar.getChildAt(bar.items.indexOfFirst { it.id == MainNavigation.Identifier.NOTIFICATIONS.ordinal }).performClick()
        idle()
        assertTrue("$screen", screen is NotificationsFragment)
        idleUntil { shown().contains("New safety documents are available") }
    }

    /** D20: the bottom bar's Notifications lists alice's notifications; they open their links (a documents folder, a course). */
    @Test
    fun notificationsListAndOpenOne() {
        start()
        openNotifications()
        assertTrue(shown().toString(), shown().any { it.contains("Bob Berg") })
        tap("New safety documents are available")
        idleUntil { screen is DocumentFolderFragment }
        assertTrue("$screen", screen is DocumentFolderFragment)
        idleUntil { shown().contains("Fire drill plan") }
        assertTrue(shown().toString(), shown().contains("Fire drill plan"))
        // The first tap left the notifications screen, so it is opened again before the second
        // tap.
        openNotifications()
        tap("New course: Product tour")
        // Waits on both conditions because the course screen can appear before its title has
        // loaded.
        idleUntil { screen is CourseFragment && shown().contains("Product tour") }
        assertTrue("$screen", screen is CourseFragment)
        assertTrue(shown().toString(), shown().contains("Product tour"))
    }
}
