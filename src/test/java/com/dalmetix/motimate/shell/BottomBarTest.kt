package com.dalmetix.motimate.shell

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation.Identifier
import com.dalmetix.motimate.components.dependencies.MainNavigation.Section
import com.dalmetix.motimate.ui.activities.main.MotimateActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A4: the bottom bar shows the sections acme's feature flags name and switches between their graphs. */
@RunWith(RobolectricTestRunner::class)
class BottomBarTest : ShellTest() {
    @Test
    fun barSwitchesSectionsByTapByCodeAndAfterRecreation() {
        val activity = launchAsAlice()
        // training, tasks and wall: no Discover or Leaderboard item.
        assertEquals(listOf(Identifier.TODAY, Identifier.TRAINING, Identifier.PULSE, Identifier.TASKS, Identifier.NOTIFICATIONS).map { it.ordinal },
            activity.bottomBar().items.map { it.id })

        // A dispatcher asks for a section by setting it.
        mainNavigation.currentSection = Section.Notifications
        idle()
        assertEquals(R.id.notifications_navigation_graph, mainNavigation.currentNavController?.graph?.id)

        val recreated = controller.recreate().get() as MotimateActivity
        idle()
        assertEquals(Section.Notifications, mainNavigation.currentSection)
        assertEquals(Identifier.NOTIFICATIONS.ordinal, recreated.bottomBar().let { it.items[it.selectedItemIndex].id })

        recreated.tap(Identifier.TODAY)
        assertEquals(Section.Today, mainNavigation.currentSection)
        assertEquals(R.id.today_navigation_graph, mainNavigation.currentNavController?.graph?.id)
    }
}
