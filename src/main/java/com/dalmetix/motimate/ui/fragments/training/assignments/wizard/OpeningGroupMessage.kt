package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups

internal class OpeningGroupMessage(
    private val group: AssignmentsGroups.Group,
    private val ancestors: List<AssignmentsGroups.Group>
) : Function0<String> {
    override fun invoke(): String {
        // Ancestors A and B for group C give "Opening group C (ancestors: A->B)". No ancestors
        // give "()".
        return "Opening group ${group.name} (ancestors: ${ancestors.joinToString("->", transform = GroupNameSelector)})"
    }
}
