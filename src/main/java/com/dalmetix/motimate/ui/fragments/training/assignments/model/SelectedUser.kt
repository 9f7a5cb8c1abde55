/*
 * Wraps a User as a selectable item that keeps the interface's count of one, takes the user's name
 * by default, and builds its positions text from the user's results.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.model

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups.Group
import com.dalmetix.motimate.model.training.assignments.AssignmentsUsers
import com.dalmetix.motimate.model.training.assignments.AssignmentsUsers.User
import com.dalmetix.motimate.ui.fragments.training.assignments.model.SelectedItem.SelectionType

/**
 * By default, positions keeps only the results whose matchType is POSITION and joins their terms
 * with ", ", so terms A and B give "A, B". Null results give null.
 */
data class SelectedUser(
    val user: User,
    override val ancestors: List<Group> = emptyList(),
    override val selectionType: SelectionType = SelectionType.UNSELECTED,
    override val name: String = user.name,
    override val positions: String? = user.results?.filter { it.matchType == AssignmentsUsers.ResultType.POSITION }
        ?.joinToString(", ") { it.term }
) : SelectedItem<User> {
    override val data: User get() = user
}
