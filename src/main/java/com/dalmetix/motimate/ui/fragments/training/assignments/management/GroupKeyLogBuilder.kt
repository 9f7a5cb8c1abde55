package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups
import com.dalmetix.motimate.utils.Log

/**
 * For nesting group properties info under [GroupDataLogBuilder].
 *
 * @property group Group to report properties of.
 * @constructor Instantiates the lambda.
 */
class GroupKeyLogBuilder(private val group: AssignmentsGroups.Group) : ((Log.RemoteMessageBuilder) -> Unit) {
    /**
     * Writes three flat keys; GroupDataLogBuilder passes this builder as the value of
     * "group_data", so these keys appear nested under it.
     */
    override fun invoke(builder: Log.RemoteMessageBuilder) {
        builder.key("id", group.id)
        builder.key("name", group.name)
        builder.key("is_custom", group.isCustomGroup)
    }
}
