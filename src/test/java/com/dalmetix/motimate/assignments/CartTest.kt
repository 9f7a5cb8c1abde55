package com.dalmetix.motimate.assignments

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.fragments.training.assignments.wizard.AssignmentsWizardFragment
import com.dalmetix.motimate.ui.fragments.training.courseInformation.CourseInformationFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CartTest : GroupAdminTest() {
    /**
     * T17: Assign in a course's information sheet (opened from its card in Training) puts it into
     * the cart, whose bar shows it, and tapping the bar opens the wizard with it.
     */
    @Test
    fun cartBarOpensWizardWithItsLearnings() {
        launchAsHanna()
        assertTrue(settleUntil { shown(topView(), "Dock safety") != null })
        tapView("Dock safety")
        assertTrue("top: ${topFragment()}", settleUntil { topFragment() is CourseInformationFragment })
        tapView("Assign moti")
        val bar = activity.findViewById<View>(R.id.auxiliary_view)!!
        assertTrue(settleUntil { bar.isShown })
        assertTrue(composeTexts(bar).toString(), "1" in composeTexts(bar))
        tapText(bar, "Assign")
        assertTrue(topFragment() is AssignmentsWizardFragment)
        assertTrue("Dock safety" in composeTexts(topView()))
    }

    /** The shown view on top that reads [text]. */
    private fun shown(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text?.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { shown(view.getChildAt(it), text) }
        else -> null
    }

    /** Taps the clickable view around the one on top that reads [text]. */
    private fun tapView(text: String) {
        val view = shown(topView(), text) ?: error("No shown \"$text\" on top")
        generateSequence(view) { it.parent as? View }.first { it.isClickable }.performClick()
        settle()
    }
}
