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
    /** K11: after start the Tasks item of the bottom bar carries the number of open tasks in the inbox, read with its title. */
    @Test
    fun bottomBarBadgeCountsOpenTasks() {
        val activity = launchAs("carla@acme.example", "carla-pass-3")
        val open = call("GET", "api/tasks/count", token("carla@acme.example", "carla-pass-3"))!!.asJsonObject["inbox_open_count"].asString
        val bar = activity.findViewById<BottomNavigationView>(R.id.navigation_view)!!
        val index = bar.items.indexOfFirst { it.id == MainNavigation.Identifier.TASKS.ordinal }
        assertEquals(open, bar.items[index].badge)
        assertEquals("Tasks, new $open", bar.getChildAt(index).contentDescription)
    }
}
