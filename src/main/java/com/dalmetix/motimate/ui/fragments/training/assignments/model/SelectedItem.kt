/*
 * Shared shape for selectable groups and users: ancestor path, payload, selection state, label and
 * positions.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.model

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups.Group

interface SelectedItem<T> {

    val ancestors: List<Group>
    val data: T
    val selectionType: SelectionType
    val name: String
    val positions: String?

    fun count(): Int = 1

    /**
     * An empty ancestor list gives false.
     */
    fun hasRoot(groupId: Long): Boolean = ancestors.firstOrNull()?.id == groupId

    enum class SelectionType { SELECTED, PARTIAL, UNSELECTED }
}
