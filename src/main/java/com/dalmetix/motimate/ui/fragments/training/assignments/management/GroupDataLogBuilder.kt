package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups
import com.dalmetix.motimate.utils.Log

/**
 * Reports the group's properties under the "group_data" key.
 *
 * @property group Group to report properties of.
 * @constructor Instantiates the lambda.
 */
class GroupDataLogBuilder(private val group: AssignmentsGroups.Group) : ((Log.RemoteMessageBuilder) -> Unit) {
    override fun invoke(builder: Log.RemoteMessageBuilder) {
        // Nests one level down: id, name and is_custom sit inside "group_data", not at the top
        // level of the message.
        builder.key("group_data", GroupKeyLogBuilder(group))
    }
}
