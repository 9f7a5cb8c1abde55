package com.dalmetix.motimate.assignments

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ManagementTest : GroupAdminTest() {
    /** T19: group management lists a group with assignments, shows them, and removes one. */
    @Test
    fun showsAGroupsAssignmentsAndRemovesOne() {
        val group = launchAsHanna().let { customGroup("Dock team", 902) }
        assign(group, 911, 912)
        val management = openGroupManagement()
        settleUntil { "Dock team" in composeTexts(management) }
        tapText(management, "Dock team")
        assertTrue(settleUntil { composeTexts(management).containsAll(listOf("Dock safety", "Loading basics")) })
        tapIconBeside(management, "Loading basics")
        assertEquals(listOf("Dock safety"), assignedTitles(group.id))
        assertTrue(settleUntil { "Loading basics" !in composeTexts(management) })
    }

    /** T20: a custom group made in group management takes the ticked members and the name given to it, never an empty one. */
    @Test
    fun createsACustomGroupWithAName() {
        launchAsHanna()
        val management = openGroupManagement()
        createCustomGroupOf(management, "Kari Knutsen")
        assertFalse(positiveButton().isEnabled)
        typeInDialog("Front desk")
        confirmDialog()
        val group = call { assignmentsGroups(1) }.body()!!.groups.single { it.name == "Front desk" }
        assertEquals(1, group.usersCount)
    }

    /** T21: members are added to a custom group from its root group, and removed. */
    @Test
    fun addsAndRemovesMembers() {
        val group = launchAsHanna().let { customGroup("Pair", 902, 903) }
        val management = openGroupManagement()
        settleUntil { "Pair" in composeTexts(management) }
        tapText(management, "Pair")
        settleUntil { "Jonas Jensen" in composeTexts(management) }
        tapText(management, "Edit members")
        tick(management, "Jonas Jensen")
        tapText(management, "Remove member")
        confirmDialog()
        assertEquals(1, call { assignmentsGroup(group.id) }.group.usersCount)

        tapText(management, "Add members")
        tapText(management, "Members")
        settleUntil { "Kari Knutsen" in composeTexts(management) }
        tick(management, "Kari Knutsen")
        tapText(management, "Add")
        assertTrue(settleUntil { call { assignmentsGroup(group.id) }.group.usersCount == 2 })
    }

    /** T22: a custom group is renamed and duplicated from its Edit group toolbar, and the copy, shown after it is made, deleted. */
    @Test
    fun renamesDuplicatesAndDeletesAGroup() {
        val group = launchAsHanna().let { customGroup("Temp crew", 904) }
        val management = openGroupManagement()
        settleUntil { "Temp crew" in composeTexts(management) }
        tapText(management, "Temp crew")
        tapText(management, "Edit group")
        tapText(management, "Rename")
        typeInDialog("Late crew")
        confirmDialog()
        assertEquals("Late crew", call { assignmentsGroup(group.id) }.group.name)

        tapText(management, "Duplicate")
        confirmDialog()
        typeInDialog("Late crew copy")
        confirmDialog()
        assertTrue(settleUntil { call { assignmentsGroups(1) }.body()!!.groups.any { it.name == "Late crew copy" } })

        tapText(management, "Edit group")
        tapText(management, "Delete")
        confirmDialog()
        assertTrue(settleUntil { call { assignmentsGroups(1) }.body()!!.groups.none { it.name == "Late crew copy" } })
        assertEquals("Late crew", call { assignmentsGroup(group.id) }.group.name)
    }
}
