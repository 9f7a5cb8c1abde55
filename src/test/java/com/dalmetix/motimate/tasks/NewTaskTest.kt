/*
 * Runs a new task end to end across three launches. The sender fills the wizard's text and option
 * tab and checks a recipient group. A member of that group answers from the inbox, and the sender
 * reopens the sent task to find that answer under its option. Along the way it checks the wizard's
 * gating: Next stays disabled until text is entered, and the send button stays disabled until a
 * recipient is checked. Buttons are found by their shown text, so a hidden view with the same
 * label is never clicked.
 */
package com.dalmetix.motimate.tasks

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.activities.main.MotimateActivity
import com.dalmetix.motimate.ui.fragments.tasks.newtask.NewTaskFragment
import com.dalmetix.motimate.ui.fragments.tasks.inbox.TasksInboxPageFragment
import com.dalmetix.motimate.ui.fragments.tasks.newtask.recipients.NewTaskRecipientsPageFragment
import com.dalmetix.motimate.ui.fragments.tasks.sent.TasksSentPageFragment
import com.dalmetix.motimate.ui.fragments.tasks.sent.details.SentTaskDetailsFragment
import com.dalmetix.motimate.ui.fragments.tasks.sent.details.page.SentTaskDetailsOptionPageFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewTaskTest : TasksScreens() {
    /**
     * Returns the first shown TextView whose text equals the label, and otherwise fails with all
     * texts under the view, so a missing button names what was on screen instead.
     */
    private fun View.button(text: String): View =
        find(this) { it is TextView && it.text?.toString() == text && it.isShown } ?: throw AssertionError("no \"$text\" in ${texts(this)}")

    /**
     * K8: bob writes a task, takes the yes/no options and sends it to Sales (the wizard goes on only with a text and
     * options, and sends only with a recipient); carla answers Yes, and bob sees her under Yes.
     */
    @Test
    fun newTaskIsAnsweredAndTheSenderSeesTheAnswer() {
        val text = "Bring your badge on Monday"
        val bob = launchAs("bob@acme.example", "bob-pass-2")
        val wizard = bob.openNewTaskWizard()
        (find(wizard) { it is TabLayout } as TabLayout).getTabAt(2)!!.select()
        // Tab index 2 of the wizard's TabLayout is where the yes and no options are expected to be
        // listed.
        idle()
        assertTrue(texts(wizard).toString(), texts(wizard).containsAll(listOf("Yes", "No")))
        assertFalse("no text yet", wizard.button("Next").isEnabled)
        waitFor("the editor") { find(wizard) { it is EditText } as EditText? }.setText(text)
        idle()
        wizard.button("Next").performClick()
        idle()

        val recipients = bob.shown<NewTaskRecipientsPageFragment>().requireView()
        waitFor("the groups") { texts(recipients).takeIf { it.contains("Sales") } }
        val send = wizard.findViewById<TextView>(R.id.large_action_button)!!
        assertFalse("no recipient yet", send.isEnabled)
        // The group's label sits inside its row, and the row's check box selects the group.
        val sales = find(recipients) { it is TextView && it.text.toString() == "Sales" }!!.parent as View
        sales.findViewById<View>(R.id.check_box)!!.performClick()
        idle()
        assertEquals("Send to 2", send.text.toString())
        send.performClick()
        // Sending counts as done once no NewTaskFragment remains among the activity's fragments.
        waitFor("the wizard to close") { bob.fragments().none { it is NewTaskFragment }.takeIf { it } }

        val carla = launchAs("carla@acme.example", "carla-pass-3")
        carla.openTasks()
        clickText(carla.shown<TasksInboxPageFragment>().requireView(), text)
        clickText(carla.dialogView(), "Yes")
        idle(quietMillis = 1500)

        val bobAgain = launchAs("bob@acme.example", "bob-pass-2")
        bobAgain.openTasks()
        clickText(bobAgain.window.decorView, "Sent")
        clickText(bobAgain.shown<TasksSentPageFragment>().requireView(), text)
        bobAgain.shown<SentTaskDetailsFragment>()
        waitFor("carla under Yes") {
            bobAgain.fragments().filterIsInstance<SentTaskDetailsOptionPageFragment>()
                .firstOrNull { it.view != null && it.viewModel.option.text == "Yes" }?.takeIf { texts(it.requireView()).contains("Carla Cruz") }
        }
    }
}
