package com.dalmetix.motimate.tasks

import com.dalmetix.motimate.ui.fragments.tasks.TasksFragment
import com.dalmetix.motimate.ui.fragments.tasks.sent.TasksSentPageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TasksTabTest : TasksScreens() {
    /** K1: a tap on Tasks shows the inbox and sent pages with alice's open and sent counts as the stand-in counts them; a tap on Sent opens her sent tasks. */
    @Test
    fun tasksTabShowsInboxAndSentWithCounts() {
        val activity = launchAs("alice@acme.example", "alice-pass-1")
        activity.openTasks()
        activity.shown<TasksFragment>()
        val count = call("GET", "api/tasks/count", token("alice@acme.example", "alice-pass-1"))!!.asJsonObject
        val texts = activity.screenTexts()
        assertEquals("Tasks", activity.supportActionBar?.title)
        assertTrue(texts.toString(), texts.containsAll(listOf("Inbox", count["inbox_open_count"].asString, "Sent", count["sent_count"].asString)))
        clickText(activity.window.decorView, "Sent")
        activity.shown<TasksSentPageFragment>()
        assertTrue(activity.screenTexts().toString(), activity.screenTexts().contains("Lunch order for Friday?"))
    }
}
