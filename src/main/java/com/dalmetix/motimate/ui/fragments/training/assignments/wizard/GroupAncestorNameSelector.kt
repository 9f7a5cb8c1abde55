/*
 * Maps a group to its name as a character sequence and ignores every other field.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups.Group

internal object GroupAncestorNameSelector : (Group) -> CharSequence {
    override fun invoke(it: Group): CharSequence = it.name
}
