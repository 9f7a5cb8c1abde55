/*
 * Maps a group to its name; OpeningGroupMessage uses it to join the names of the ancestors.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups

internal object GroupNameSelector : Function1<AssignmentsGroups.Group, CharSequence> {
    override fun invoke(it: AssignmentsGroups.Group): CharSequence {
        return it.name
    }
}
