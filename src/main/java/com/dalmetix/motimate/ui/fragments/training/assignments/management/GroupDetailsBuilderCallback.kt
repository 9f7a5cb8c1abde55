/*
 * Adds the current group's id, name and custom flag to a remote log message; each value is read at
 * call time and is null when no group is set.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.management

import com.dalmetix.motimate.utils.Log

internal class GroupDetailsBuilderCallback(
    private val fragment: AssignmentsManagementFragment
) : Function1<Log.RemoteMessageBuilder, Unit> {
    override fun invoke(p1: Log.RemoteMessageBuilder) {
        p1.key("id", fragment.viewModel.group.value?.id)
        p1.key("name", fragment.viewModel.group.value?.name)
        p1.key("is_custom", fragment.viewModel.group.value?.isCustomGroup)
    }
}
