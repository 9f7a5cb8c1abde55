/*
 * Wraps a Group as a selectable item whose name defaults to the group's name and whose count is
 * the group's user count instead of the interface default of one.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.model

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups.Group
import com.dalmetix.motimate.ui.fragments.training.assignments.model.SelectedItem.SelectionType

data class SelectedGroup(
    val group: Group,
    override val ancestors: List<Group> = emptyList(),
    override val selectionType: SelectionType = SelectionType.UNSELECTED,
    override val name: String = group.name,
    override val positions: String? = null
) : SelectedItem<Group> {
    override val data: Group get() = group
    override fun count(): Int = group.usersCount
}
