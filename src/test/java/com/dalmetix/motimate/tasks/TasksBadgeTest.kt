package com.dalmetix.motimate.tasks

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.view.application.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TasksBadgeTest : TasksScreens() {
    /** K11: after start the Tasks item of the bottom bar carries the number of open tasks in the inbox. */
    @Test
    fun bottomBarBadgeCountsOpenTasks() {
        val activity = launchAs("carla@acme.example", "carla-pass-3")
        val open = call("GET", "api/tasks/count", token("carla@acme.example", "carla-pass-3"))!!.asJsonObject["inbox_open_count"].asString
        val bar = activity.findViewById<BottomNavigationView>(R.id.navigation_view)!!
        assertEquals(open, bar.items.first { it.id == MainNavigation.Identifier.TASKS.ordinal }.badge)
    }
}
