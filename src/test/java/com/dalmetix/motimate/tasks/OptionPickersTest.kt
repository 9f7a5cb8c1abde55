/*
 * Exercises the task option picker reached from the new task wizard and the icon picker it opens.
 * A shared helper taps the option's avatar, waits for the icon list to have items, records their
 * count and taps the first row. The tests then check several things: the icon picker closes, the
 * chosen icon replaces the hint, save enables only with both text and icon, and a saved option can
 * be reopened and removed.
 */
package com.dalmetix.motimate.tasks

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.activities.main.MotimateActivity
import com.dalmetix.motimate.ui.fragments.tasks.pickers.icon.TaskOptionIconPickerFragment
import com.dalmetix.motimate.ui.fragments.tasks.pickers.option.TaskOptionPickerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OptionPickersTest : TasksScreens() {
    /** Picks the first icon of the icon picker from the option picker shown. */
    private fun MotimateActivity.pickFirstIcon(picker: View): Int {
        picker.findViewById<ImageView>(R.id.avatar_view)!!.performClick()
        idle()
        val icons = shown<TaskOptionIconPickerFragment>().requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        waitFor("the icons") { icons.adapter?.itemCount?.takeIf { it > 0 } }
        // The count is read after the wait, once the adapter holds items, and returned so the
        // caller can check the full list size.
        val count = icons.adapter!!.itemCount
        // Child 0 is the first row laid out in the list, so the first icon is always the one
        // chosen.
        icons.getChildAt(0).performClick()
        idle()
        return count
    }

    /** K10: the icon picker lists every option icon; the one tapped becomes the option's icon. */
    @Test
    fun iconPickerSetsTheOptionIcon() {
        val activity = launchAs("bob@acme.example", "bob-pass-2")
        clickText(activity.openNewTaskWizard(), "Add an option")
        val picker = activity.shown<TaskOptionPickerFragment>().requireView()
        assertTrue(picker.findViewById<View>(R.id.icon_text)!!.isShown)
        // The count is compared with a fixed total of 85, so adding or removing an option icon
        // changes this expectation.
        assertEquals(85, activity.pickFirstIcon(picker))
        // Only added picker fragments count, so a detached one still in the fragment list passes.
        assertTrue(activity.fragments().none { it is TaskOptionIconPickerFragment && it.isAdded })
        assertFalse("the chosen icon replaces the hint", picker.findViewById<View>(R.id.icon_text)!!.isShown)
        assertTrue(picker.findViewById<ImageView>(R.id.avatar_view)!!.drawable != null)
    }

    /** K9: a new option needs a text and an icon before it can be saved; saved, it joins the custom options, and removed, it leaves them. */
    @Test
    fun optionPickerAddsAndRemovesAnOption() {
        val activity = launchAs("bob@acme.example", "bob-pass-2")
        val wizard = activity.openNewTaskWizard()
        clickText(wizard, "Add an option")
        val picker = activity.shown<TaskOptionPickerFragment>().requireView()
        val save = picker.findViewById<View>(R.id.action_save)!!
        // A new option shows no remove action; the test later finds it only on an option opened
        // again for editing.
        assertFalse(picker.findViewById<View>(R.id.action_remove)!!.isShown)
        picker.findViewById<EditText>(R.id.input_text_view)!!.setText("Maybe")
        idle()
        assertFalse("no icon yet", save.isEnabled)
        activity.pickFirstIcon(picker)
        assertTrue(save.isEnabled)
        save.performClick()
        idle()
        waitFor("the new option") { texts(wizard).takeIf { it.containsAll(listOf("Maybe", "Add an option")) } }

        clickText(wizard, "Maybe")
        val edit = activity.shown<TaskOptionPickerFragment>().requireView()
        edit.findViewById<View>(R.id.action_remove)!!.performClick()
        idle()
        waitFor("the option removed") { texts(wizard).takeIf { !it.contains("Maybe") } }
    }
}
