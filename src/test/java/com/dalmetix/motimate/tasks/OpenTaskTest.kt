package com.dalmetix.motimate.tasks

import android.content.Intent
import android.net.Uri
import com.dalmetix.motimate.testing.LoggedIn
import com.dalmetix.motimate.ui.activities.main.MotimateActivity
import com.dalmetix.motimate.ui.fragments.tasks.inbox.TasksInboxPageFragment
import com.dalmetix.motimate.ui.fragments.tasks.inbox.details.InboxTaskDetailsFragment
import com.dalmetix.motimate.ui.fragments.today.TodayFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OpenTaskTest : TasksScreens() {
    private fun MotimateActivity.assertDetailsOfTravelPolicy() {
        shown<InboxTaskDetailsFragment>()
        val texts = texts(dialogView())
        assertTrue(texts.toString(), texts.containsAll(listOf("Bob Berg", "Please confirm you have read the updated travel policy.",
            "Read it", "I have questions")))
    }

    /** K3: a tap on an inbox row opens the task with its sender, text and options. */
    @Test
    fun rowOpensTaskDetails() {
        val activity = launchAs("alice@acme.example", "alice-pass-1")
        activity.openTasks()
        clickText(activity.shown<TasksInboxPageFragment>().requireView(), "Please confirm you have read the updated travel policy.")
        activity.assertDetailsOfTravelPolicy()
    }

    /** K3: a task: link (as a push carries it) that comes while the Tasks tab is shown opens that task over it, loaded by its id. */
    @Test
    fun deepLinkOpensTaskDetailsOverTheTasksTab() {
        LoggedIn.store(backend, "acme", "alice@acme.example", "alice-pass-1")
        val controller = launch()
        val activity = controller.get() as MotimateActivity
        activity.openTasks()
        activity.shown<TasksInboxPageFragment>()
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("task:inbox:701")))
        idle()
        activity.assertDetailsOfTravelPolicy()
    }

    /** K3: a task on Today opens in the task details, with its sender in the header. */
    @Test
    fun todayOpensTaskDetails() {
        val activity = launchAs("alice@acme.example", "alice-pass-1")
        val today = activity.shown<TodayFragment>().requireView()
        scrollToText(today, "Please confirm you have read the updated travel policy.")
        clickText(today, "Please confirm you have read the updated travel policy.")
        activity.assertDetailsOfTravelPolicy()
    }
}
