/*
 * Writes a group's id and name under the keys "id" and "name" of a remote log message;
 * CreatedGroupDataBuilder nests this under "group_data".
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups
import com.dalmetix.motimate.utils.Log

internal class GroupIdNameBuilder(private val group: AssignmentsGroups.Group) : Function1<Log.RemoteMessageBuilder, Unit> {
    override fun invoke(builder: Log.RemoteMessageBuilder) {
        builder.key("id", group.id)
        builder.key("name", group.name)
    }
}
