/*
 * Builds the debug text for opening a group, joining ancestor names with "->". For example, group
 * Sales under Company and Europe gives "Opening group Sales (ancestors: Company->Europe)".
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups

internal class OpeningGroupMessage(
    private val group: AssignmentsGroups.Group,
    private val ancestors: List<AssignmentsGroups.Group>
) : Function0<String> {
    override fun invoke(): String {
        return "Opening group ${group.name} (ancestors: ${ancestors.joinToString("->", transform = GroupNameSelector)})"
    }
}
