package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups.Group

/**
 * Builds a debug line, e.g. "Opening group C (ancestors: A->B)".
 */
internal class OpeningGroupMessage(
    private val group: Group,
    private val ancestors: List<Group>,
) : () -> String {
    /**
     * With no ancestors the path is empty: "(ancestors: )".
     */
    override fun invoke() =
        "Opening group ${group.name} (ancestors: ${
            ancestors.joinToString("->", transform = GroupAncestorNameSelector)
        })"
}
