/*
 * Writes one group's id and name as two keys into a remote log message builder, and is applied to
 * each entry of an ancestor list.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups.Group
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.Log.RemoteMessageBuilder

internal object AncestorKeyWriter : (Log.RemoteMessageBuilder, Group) -> Unit {
    override fun invoke(builder: RemoteMessageBuilder, it: Group) {
        builder.key("id", it.id)
        builder.key("name", it.name)
    }
}
