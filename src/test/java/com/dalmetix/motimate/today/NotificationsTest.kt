package com.dalmetix.motimate.today

import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.ui.fragments.notifications.NotificationsFragment
import com.dalmetix.motimate.ui.fragments.today.documents.folder.DocumentFolderFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Alice's notifications. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest : TodayScreens() {
    /** D20: the list shows alice's notifications, newest first; one opens its link (a documents folder). */
    @Test
    fun notificationsListAndOpenOne() {
        start()
        DependencyInjector.getMainNavigationProvider().provideMainNavigation().currentSection = MainNavigation.Section.Notifications
        idle()
        assertTrue("$screen", screen is NotificationsFragment)
        idleUntil { shown().contains("New safety documents are available") }
        tap("New safety documents are available")
        idleUntil { screen is DocumentFolderFragment }
        assertTrue("$screen", screen is DocumentFolderFragment)
        idleUntil { shown().contains("Fire drill plan") }
        assertTrue(shown().toString(), shown().contains("Fire drill plan"))
    }
}
