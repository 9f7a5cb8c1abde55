/*
 * Drives a group admin's whole assignment flow through the screens and checks each result on the
 * backend through the app's own API. Every step waits with settleUntil for the text it taps next,
 * since the screens load in the background. The wizard and management views are read and tapped
 * through their Compose semantics.
 */
package com.dalmetix.motimate.assignments

import com.dalmetix.motimate.components.dependencies.MainNavigation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FlowTest : GroupAdminTest() {
    /**
     * T17-T22 (issue 14): a group admin puts two courses into the cart, creates a custom group of
     * two members in the wizard (not without a name), assigns the courses to it with a deadline,
     * then in group management renames it, removes a member and deletes an assignment.
     */
    @Test
    fun assignToNewCustomGroupThenManageIt() {
        val wizard = openWizardWith(course(911, "Dock safety"), course(912, "Loading basics"))
        tapText(wizard, "Next")
        // This wait is not asserted: if the text never shows, the next tapText fails with an error
        // that lists the texts shown.
        settleUntil { "Create new custom group" in composeTexts(wizard) }
        createCustomGroupOf(wizard, "Ivan Isaksen", "Jonas Jensen")
        // Until a name is typed, the name prompt's positive button stays disabled.
        assertFalse("a group cannot be named with nothing", positiveButton().isEnabled)
        typeInDialog("Night shift")
        confirmDialog()
        settleUntil { "Night shift" in composeTexts(wizard) }
        assertTrue(completeAssignment(wizard, "Mandatory"))
        // A completed assignment empties the cart.
        assertTrue(cart.isEmpty())

        // single fails unless exactly one group has this name.
        val group = call { assignmentsGroupsWithAssignments(1) }.body()!!.groups.single { it.name == "Night shift" }
        assertEquals(2, group.usersCount)
        // Sorted, so the server's order does not matter.
        assertEquals(listOf("Dock safety", "Loading basics"), assignedTitles(group.id).sorted())

        tapText(wizard, "Done")
        // Group management is opened from the Training toolbar menu.
        showSection(MainNavigation.Section.Training())
        val management = openGroupManagement()
        settleUntil { "Night shift" in composeTexts(management) }
        tapText(management, "Night shift")
        assertTrue(settleUntil { composeTexts(management).containsAll(listOf("Dock safety", "Loading basics")) })

        tapText(management, "Edit group")
        tapText(management, "Rename")
        typeInDialog("Night crew")
        confirmDialog()
        tapText(management, "Done")
        tapText(management, "Members")
        settleUntil { "Jonas Jensen" in composeTexts(management) }
        tapText(management, "Edit members")
        tick(management, "Jonas Jensen")
        tapText(management, "Remove member")
        confirmDialog()
        tapText(management, "Done")
        tapText(management, "Assignments")
        settleUntil { "Loading basics" in composeTexts(management) }
        tapIconBeside(management, "Loading basics")

        val renamed = call { assignmentsGroup(group.id) }.group
        assertEquals("Night crew", renamed.name)
        // The group's two members, less Jonas, leave one.
        assertEquals(1, renamed.usersCount)
        assertEquals(listOf("Dock safety"), assignedTitles(group.id))
        assertTrue(settleUntil { "Loading basics" !in composeTexts(management) })
    }
}
