package com.dalmetix.motimate.assignments

import android.view.View
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.fragments.training.assignments.wizard.AssignmentsWizardFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CartTest : GroupAdminTest() {
    /** T17: two learnings put into the cart show on its bar, and tapping the bar opens the wizard with them. */
    @Test
    fun cartBarOpensWizardWithItsLearnings() {
        launchAsHanna()
        cart.toggleSelection(course(911, "Dock safety"))
        cart.toggleSelection(course(912, "Loading basics"))
        settle()
        val bar = activity.findViewById<View>(R.id.auxiliary_view)!!
        assertTrue(bar.isShown)
        assertTrue(composeTexts(bar).toString(), "2" in composeTexts(bar))
        tapText(bar, "Assign")
        assertTrue(topFragment() is AssignmentsWizardFragment)
        assertTrue(composeTexts(topView()).containsAll(listOf("Dock safety", "Loading basics")))
    }
}
