/*
 * Covers the sender's Sent tasks tab: paging of the list, the per-option answer pages of one sent
 * task, and deleting a sent task. Tasks are created on the backend with sendTask and the sender's
 * token before launch, so the list already holds them when it opens. Results on the recipient's
 * side are read back through the API rather than the UI.
 */
package com.dalmetix.motimate.tasks

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.activities.main.MotimateActivity
import com.dalmetix.motimate.ui.fragments.tasks.sent.TasksSentPageFragment
import com.dalmetix.motimate.ui.fragments.tasks.sent.details.SentTaskDetailsFragment
import com.dalmetix.motimate.ui.fragments.tasks.sent.details.page.SentTaskDetailsOptionPageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SentTasksTest : TasksScreens() {
    private fun MotimateActivity.openSent(): TasksSentPageFragment {
        openTasks()
        clickText(window.decorView, "Sent")
        return shown()
    }

    /** K5: sent tasks come a page at a time; scrolling to the bottom loads the older ones. */
    @Test
    fun sentTasksPageInOlderTasksAtTheBottom() {
        val dana = token("dana@example.com", "dana-pass-4")
        (1..12).forEach { sendTask(dana, "Engineering question $it", "group" to 12L) }
        // Twelve tasks are two more than the ten-item first page, so the first one sent is missing
        // from that page and appears only after older tasks load.
        val page = launchAs("dana@example.com", "dana-pass-4").openSent()
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        waitFor("the first page") { list.adapter?.itemCount?.takeIf { it > 0 } }
        assertFalse(texts(list).contains("Engineering question 1"))
        assertEquals(10, list.adapter!!.itemCount)
        waitFor("the older tasks") {
            // Each poll scrolls 10 000 px down again, so rows added by a load do not stop the list
            // from reaching its bottom before the first task shows.
            list.scrollBy(0, 10_000)
            texts(list).takeIf { it.contains("Engineering question 1") }
        }
    }

    /** K6: bob's travel-policy task shows one tab an option with its answers, carla under "Read it", alice under "No response". */
    @Test
    fun sentTaskShowsAnswersPerOptionAndNonRepliers() {
        val activity = launchAs("bob@acme.example", "bob-pass-2")
        val page = activity.openSent().requireView()
        scrollToText(page, "Please confirm you have read the updated travel policy.")
        clickText(page, "Please confirm you have read the updated travel policy.")
        activity.shown<SentTaskDetailsFragment>()
        val dialog = activity.dialogView()
        waitFor("the option tabs") { texts(dialog).takeIf { it.containsAll(listOf("Read it", "I have questions", "No response")) } }
        // Picks the option page whose option text matches and which has a view, since the pager
        // may hold page fragments whose view is not created.
        fun page(option: String) = activity.fragments().filterIsInstance<SentTaskDetailsOptionPageFragment>()
            .firstOrNull { it.view != null && it.viewModel.option.text == option }?.requireView()
        waitFor("Read it's repliers") { page("Read it")?.takeIf { texts(it).contains("Carla Cruz") && !texts(it).contains("Alice Andersen") } }
        clickText(dialog, "No response")
        // No response is expected at index 2, after the task's two answer options.
        assertEquals(2, dialog.findViewById<ViewPager>(R.id.view_pager)!!.currentItem)
        // The whole text list is compared, so the page must show exactly one non-replier and
        // nothing else.
        waitFor("the non-repliers") { page("No response")?.takeIf { texts(it) == listOf("Alice Andersen") } }
    }

    /** K7: dana deletes a task she sent carla; it leaves her sent tasks and carla's inbox. */
    @Test
    fun deletedTaskLeavesSentTasksAndInbox() {
        sendTask(token("dana@example.com", "dana-pass-4"), "Pizza on Friday?", "user" to 103L)
        val activity = launchAs("dana@example.com", "dana-pass-4")
        val page = activity.openSent().requireView()
        clickText(page, "Pizza on Friday?")
        activity.shown<SentTaskDetailsFragment>()
        activity.dialogView().findViewById<android.view.View>(R.id.delete_button)!!.performClick()
        idle()
        // The delete button opens a confirmation, and its Delete button is looked up in the most
        // recent dialog.
        clickText(lastDialogView(), "Delete")
        waitFor("the list without the task") { texts(page).takeIf { !it.contains("Pizza on Friday?") } }
        val inbox = call("GET", "api/tasks", token("carla@acme.example", "carla-pass-3"))!!.asJsonArray
        assertTrue(inbox.none { it.asJsonObject["text"].asString == "Pizza on Friday?" })
    }
}
