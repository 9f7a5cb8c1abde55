/*
 * Fills a remote log message with a nested "group_data" key, whose contents GroupIdNameBuilder
 * writes as the group's id and name.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups
import com.dalmetix.motimate.utils.Log

internal class CreatedGroupDataBuilder(private val group: AssignmentsGroups.Group) : Function1<Log.RemoteMessageBuilder, Unit> {
    override fun invoke(builder: Log.RemoteMessageBuilder) {
        builder.key("group_data", GroupIdNameBuilder(group))
    }
}
