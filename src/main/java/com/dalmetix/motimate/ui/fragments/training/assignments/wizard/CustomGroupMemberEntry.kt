/*
 * Stateless singleton that writes one group's id and name into a remote log message builder;
 * CustomGroupUsersDetail passes it as the writer for each ancestor entry.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups
import com.dalmetix.motimate.utils.Log

internal object CustomGroupMemberEntry: Function2<Log.RemoteMessageBuilder, AssignmentsGroups.Group, Unit> {
    override fun invoke(remote:Log.RemoteMessageBuilder,group:AssignmentsGroups.Group) {
        remote.key("id", group.id)
        remote.key("name", group.name)
    }
}
