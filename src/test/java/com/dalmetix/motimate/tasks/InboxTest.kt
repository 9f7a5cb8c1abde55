/*
 * Opens the Tasks inbox as a user with one open and one answered task and checks the completed
 * section toggle. The answered task's text is absent until the show-completed entry is clicked,
 * then present, with the entry now offering to hide them.
 */
package com.dalmetix.motimate.tasks

import com.dalmetix.motimate.ui.fragments.tasks.inbox.TasksInboxPageFragment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InboxTest : TasksScreens() {
    /** K2: carla's inbox lists her open task; her answered task waits under "Show completed tasks". */
    @Test
    fun inboxListsOpenTasksAndCompletedOnDemand() {
        val activity = launchAs("carla@acme.example", "carla-pass-3")
        activity.openTasks()
        val page = activity.shown<TasksInboxPageFragment>().requireView()
        assertTrue(texts(page).toString(), texts(page).contains("Please update your emergency contact details."))
        // The open task is asserted first, so the page is known to have loaded before the absence
        // of the answered one counts.
        assertFalse(texts(page).contains("Please confirm you have read the updated travel policy."))
        clickText(page, "Show completed tasks")
        assertTrue(texts(page).toString(), texts(page).contains("Please confirm you have read the updated travel policy."))
        assertTrue(texts(page).contains("Hide completed tasks"))
    }
}
