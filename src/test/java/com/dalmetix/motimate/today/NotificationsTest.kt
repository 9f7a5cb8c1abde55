package com.dalmetix.motimate.today

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.ui.fragments.notifications.NotificationsFragment
import com.dalmetix.motimate.view.application.BottomNavigationView
import com.dalmetix.motimate.ui.fragments.today.documents.folder.DocumentFolderFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Alice's notifications. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest : TodayScreens() {
    /** D20: the bottom bar's Notifications lists alice's notifications; one opens its link (a documents folder). */
    @Test
    fun notificationsListAndOpenOne() {
        start()
        val bar = activity.findViewById<BottomNavigationView>(R.id.navigation_view)!!
        bar.getChildAt(bar.items.indexOfFirst { it.id == MainNavigation.Identifier.NOTIFICATIONS.ordinal }).performClick()
        idle()
        assertTrue("$screen", screen is NotificationsFragment)
        idleUntil { shown().contains("New safety documents are available") }
        assertTrue(shown().toString(), shown().any { it.contains("Bob Berg") })
        tap("New safety documents are available")
        idleUntil { screen is DocumentFolderFragment }
        assertTrue("$screen", screen is DocumentFolderFragment)
        idleUntil { shown().contains("Fire drill plan") }
        assertTrue(shown().toString(), shown().contains("Fire drill plan"))
    }
}
