package com.dalmetix.motimate.assignments

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WizardTest : GroupAdminTest() {
    /** T18: the wizard assigns the cart's learning to a chosen group in a playlist, then empties the cart. */
    @Test
    fun assignsTheCartToAGroup() {
        val wizard = openWizardWith(course(913, "Customer care"))
        tapText(wizard, "Next")
        settleUntil { "Harbor" in composeTexts(wizard) }
        tick(wizard, "Harbor")
        assertTrue(completeAssignment(wizard, "Recommended"))
        assertTrue(cart.isEmpty())
        assertTrue("Customer care" in assignedTitles(30))
    }
}
