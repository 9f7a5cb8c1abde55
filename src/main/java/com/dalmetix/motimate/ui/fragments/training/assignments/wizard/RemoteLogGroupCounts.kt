package com.dalmetix.motimate.ui.fragments.training.assignments.wizard

import com.dalmetix.motimate.utils.Log

/**
 * Logs the selected groups: their total count, then the ids of custom and non-custom groups as two
 * separate lists.
 */
internal class RemoteLogGroupCounts(private val fragment:AssignmentsWizardFragment): Function1<Log.RemoteMessageBuilder, Unit> {
    override fun invoke(builder:Log.RemoteMessageBuilder) {
        builder.key("count", fragment.viewModel.selectedGroups.value.size)
        // Example: three selections, two custom with ids 4 and 9, give count 3, custom_groups [4,
        // 9], and builtin_groups holding the remaining id.
        builder.key("custom_groups", fragment.viewModel.selectedGroups.value.filter { it.group.isCustomGroup }.map { it.group.id })
        builder.key("builtin_groups", fragment.viewModel.selectedGroups.value.filter { !it.group.isCustomGroup }.map { it.group.id })
    }
}
